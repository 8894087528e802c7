/*
 * Stand-in for the web SDK's default console listener: writes each page console message to the log.
 */
package webcallback;

import android.util.Log;
import android.webkit.ConsoleMessage;

public class DefaultConsoleListener implements ConsoleListener {
    private static final String TAG = "WebConsole";

    @Override
    public void onConsoleMessage(ConsoleMessage message) {
        String line = message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")";
        if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Log.e(TAG, line);
        } else if (message.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
            Log.w(TAG, line);
        } else {
            Log.i(TAG, line);
        }
    }
}
