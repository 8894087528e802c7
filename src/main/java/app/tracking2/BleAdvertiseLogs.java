/*
 * Builds read-only string maps that describe failed BLE advertising starts and stops. Each call
 * fills a fresh HashMap with a fixed log_tag and event_id plus the caller's detail and reason,
 * then wraps it so the receiver cannot change it.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BleAdvertiseLogs {

    @NonNull
    public static Map<String, String> buildStartBleAdvertiseFail(@NonNull String eventDetail, @NonNull String reason) {
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "start_ble_advertise_fail");
        strMap.put("event_detail", eventDetail);
        strMap.put("reason", reason);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildStopBleAdvertiseFail(@NonNull String eventDetail, @NonNull String reason) {
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2024");
        // The stop event has the same four keys as the start event, so only the event_id value
        // tells the two apart.
        strMap.put("event_id", "stop_ble_advertise_fail");
        strMap.put("event_detail", eventDetail);
        strMap.put("reason", reason);
        return Collections.unmodifiableMap(strMap);
    }
}
