/*
 * Builds the read-only trace parameter map for a watch connection-state change, sharing log_tag
 * with the channel-strategy traces; connected arrives already formatted as a string.
 */
package app.channel2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WatchStateTrace {
    @NonNull
    public static Map<String, String> buildWatchStateChange(@NonNull String connected, @NonNull String nodeId) {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "find_channel_trace");
        params.put("event_id", "watch_state_change_entry");
        params.put("connected", connected);
        params.put("node_id", nodeId);
        return Collections.unmodifiableMap(params);
    }
}
