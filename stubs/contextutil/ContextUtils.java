/*
 * Stand-in for the vendor context helper (contextutil.ContextUtils): the context whose storage (web view data) is
 * the credential-protected storage. An app's own context already stores there, so it is handed back.
 */
package contextutil;

import android.content.Context;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static Context createStorageContext(Context context) {
        return context;
    }
}
