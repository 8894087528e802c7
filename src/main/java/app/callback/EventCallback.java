/*
 * Receives a named event together with a map of attached values.
 */
package app.callback;

import java.util.Map;

public interface EventCallback {
    void onEvent(String eventId, Map<String, Object> data);
}
