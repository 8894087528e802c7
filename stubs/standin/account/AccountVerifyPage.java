/*
 * Stand-in for the account service's verify web page (AccountUrlProvider.H5_STATIC_URL + "verify/index.html", opened
 * by the verify SDK's VerifySysWebExtActivity): the user types the account password; the page checks it against
 * the signed-in account's password (setting stub.account.password) and ends through the SDK's JS bridge
 * (VerifySys.onFinish) with a fresh ticket, or with a failure that carries no ticket.
 */
package standin.account;

import com.google.gson.JsonObject;

import java.util.UUID;

public final class AccountVerifyPage {

    private AccountVerifyPage() {
    }

    /** What the page hands to VerifySys.onFinish after the user typed this password on the page at this URL. */
    public static String submit(String pageUrl, String password) {
        JsonObject result = new JsonObject();
        JsonObject data = new JsonObject();
        String expected = System.getProperty("stub.account.password");
        boolean signedIn = System.getProperty("stub.account.token", "").trim().length() > 0;
        if (pageUrl == null || !pageUrl.contains("verify/index.html") || !signedIn) {
            result.addProperty("code", "VERIFY_RESULT_CODE_FAILED");
            result.addProperty("msg", "not signed in");
        } else if (expected == null || !expected.equals(password)) {
            result.addProperty("code", "VERIFY_RESULT_CODE_FAILED");
            result.addProperty("msg", "wrong password");
        } else {
            data.addProperty("ticket", UUID.randomUUID().toString());
            result.addProperty("code", "200");
        }
        data.addProperty("cancel", false);
        result.add("data", data);
        return result.toString();
    }
}
