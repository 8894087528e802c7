/*
 * Stand-in for the web-view extension SDK's file-chooser FileSecurity: a page may not be handed the app's own
 * private files.
 */
package filechooser;

import android.content.Context;
import android.net.Uri;

public final class FileSecurity {
    private FileSecurity() {
    }

    public static boolean isRestricted(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            return path != null && path.startsWith(context.getApplicationInfo().dataDir);
        }
        return context.getPackageName().equals(uri.getAuthority());
    }
}
