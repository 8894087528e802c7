/*
 * Callbacks a web page uses to open another URL and set its title bar style.
 */
package web;

public interface WebCallback {
    void onOpenUrl(String url, String title, boolean newPage);

    void setTitleBarStyle(int titleBarStyle);
}
