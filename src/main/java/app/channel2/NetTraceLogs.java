/*
 * Builds unmodifiable string maps for network request and response trace events, tagged
 * find_channel_trace and keyed by track_id like the other channel trace builders.
 */
package app.channel2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NetTraceLogs {
    @NonNull
    public static Map<String, String> buildNetRequest(@NonNull String trackId, @NonNull String messageId, @NonNull String instruction) {
        Map<String, String> m = new HashMap<>(5);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "net_request");
        m.put("track_id", trackId);
        m.put("message_id", messageId);
        m.put("instruction_type", instruction);

        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildNetResponse(@NonNull String trackId, @NonNull String messageId, @NonNull String trackingId, @NonNull String genericStatus, @NonNull String payload, @NonNull String triggerHint, @NonNull String eventId) {
        Map<String, String> m = new HashMap<>(9);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "net_response");
        m.put("track_id", trackId);
        m.put("message_id", messageId);
        m.put("result", trackingId);
        m.put("err_code", genericStatus);
        m.put("err_msg", payload);
        m.put("sub_err_code", triggerHint);
        m.put("sub_err_msg", eventId);
        return Collections.unmodifiableMap(m);
    }
}
