/*
 * Places a string on the system clipboard as a plain-text clip with no label, replacing the
 * current clip.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    /**
     * 复制内容到剪切板
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
    }

}
