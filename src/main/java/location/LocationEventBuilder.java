/*
 * Builds the key-value payloads for a location start event and a location end event. Both share
 * the log_tag, event_id, start_time and process_name keys. Both return unmodifiable maps, so
 * callers cannot add or change entries.
 */
package location;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocationEventBuilder {
    @NonNull
    public static Map<String, String> buildLocationStartEvent(@NonNull String startDate, @NonNull String processName) {
        Map<String, String> paramsMap = new HashMap<>(4);
        paramsMap.put("log_tag", "2024");
        paramsMap.put("event_id", "location_start");
        paramsMap.put("start_time", startDate);
        paramsMap.put("process_name", processName);
        return Collections.unmodifiableMap(paramsMap);
    }

    @NonNull
    public static Map<String, String> buildLocationEndEvent(@NonNull String startDate, @NonNull String processName, @NonNull String endDate, @NonNull String locate) {
        // The end event repeats the start time and process name next to the end time, so one event
        // holds the whole session.
        Map<String, String> paramsMap = new HashMap<>(6);
        paramsMap.put("log_tag", "2024");
        paramsMap.put("event_id", "location_end");
        paramsMap.put("start_time", startDate);
        paramsMap.put("process_name", processName);
        paramsMap.put("end_time", endDate);
        paramsMap.put("location_time", locate);
        return Collections.unmodifiableMap(paramsMap);
    }
}
