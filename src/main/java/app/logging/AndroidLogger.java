/*
 * Logger that writes a warning to the Android log only when the flag is true, and does nothing
 * otherwise.
 */
package app.logging;

import android.util.Log;

public class AndroidLogger implements Logger2 {

    @Override
    public void warn(String tag, String message, boolean printStack) {
        if(printStack) {
            Log.w(tag, message);
        }
    }
}
