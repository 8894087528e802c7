/*
 * Stand-in for the pages of the app's web server (help, lost-mode, remote-boot, privacy and agreement pages that
 * the app opens in its web page host through web.WebConstant.getBaseUrl): each path the code opens is served as a
 * plain HTML page whose title and heading name the page.
 */
package standin.cloud;

public final class WebPages {
    /** The paths the app's code opens under the web base URL. */
    static final String[] PATHS = {
            "/find/findlossmode.html",
            "/find/findremoteboot.html",
            "/find/findpositionnotes.html",
            "/findphoneemptypage.html",
            "/finddoc/heytapfindnewprivacystatement.html",
            "/finddoc/newuseragrement.html",
            "/usermanual/findguide/findgoods.html",
            "/usermanual/findguide/findoverview.html",
            "/usermanual/findguide/findremotebootnote.html",
    };

    private WebPages() {
    }

    public static void install(CloudServer server) {
        for (String path : PATHS) {
            server.registerPage(path, page(path));
        }
    }

    static String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".html".length());
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>Page " + path + "</p></body></html>";
    }
}
