/*
 * Stand-in for the web-view extension SDK's file-chooser ChooserIntents: a page's file input offers no capture
 * intents here (no camera to hand), so the chooser shows only the picker.
 */
package filechooser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ChooserIntents {
    private ChooserIntents() {
    }

    public static IntentInfo create(Context context, String[] acceptTypes, boolean captureEnabled) {
        return new IntentInfo(new android.content.Intent[0], null);
    }

    /** Whether the prepared uri holds a file. */
    public static boolean resolveUri(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }
}
