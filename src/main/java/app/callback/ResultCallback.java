/*
 * Reports an outcome as a success flag, a message and a data map.
 */
package app.callback;

import java.util.Map;

public interface ResultCallback {
    void onResult(boolean success, String message, Map<String, Object> data);
}
