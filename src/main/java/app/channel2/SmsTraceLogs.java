/*
 * Builds unmodifiable trace maps for received SMS events, one for sms_recv and one for
 * sms_recv_from_find, each holding an address and a track id.
 */
package app.channel2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SmsTraceLogs {
    @NonNull
    public static Map<String, String> buildSmsRecv(@NonNull String addr, @NonNull String online) {
        Map<String, String> m = new HashMap<>(4);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "sms_recv");
        m.put("addr", addr);
        m.put("track_id", online);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildSmsRecvFromFind(@NonNull String addr, @NonNull String online) {
        Map<String, String> m = new HashMap<>(4);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "sms_recv_from_find");
        m.put("addr", addr);
        m.put("track_id", online);
        return Collections.unmodifiableMap(m);
    }
}
