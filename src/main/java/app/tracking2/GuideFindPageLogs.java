/*
 * Makes immutable event maps for a guide page, one for viewing the page and one for clicking a
 * button on it. The two share the type_id and event_tag fields and are told apart by event_id and
 * by the type marker, "view" or "click".
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GuideFindPageLogs {

    @NonNull
    public static Map<String, String> buildGuideFindPage(@NonNull String typeId, @NonNull String eventTag) {
        Map<String, String> strMap = new HashMap<>(6);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "guide_find_page");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("type_id", typeId);
        strMap.put("event_tag", eventTag);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildGuideFindPageBtnClick(@NonNull String typeId, @NonNull String btnText, @NonNull String eventTag) {
        // The click event adds btn_text to the view event's fields, which gives seven entries.
        Map<String, String> strMap = new HashMap<>(7);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "guide_find_page_btn");
        strMap.put("type", "click");
        strMap.put("event_result", "empty");
        strMap.put("type_id", typeId);
        strMap.put("btn_text", btnText);
        strMap.put("event_tag", eventTag);
        return Collections.unmodifiableMap(strMap);
    }
}
