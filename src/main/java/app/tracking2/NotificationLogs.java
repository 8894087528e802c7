/*
 * Creates immutable click event maps for notifications and notification settings. Each map has a
 * fixed log_tag, type "click" and event_result "page", plus one or two fields from the caller. The
 * three methods share no state, and each call returns a new map.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NotificationLogs {

    @NonNull
    public static Map<String, String> buildNotificationClick(@NonNull String status) {
        Map<String, String> strMap = new HashMap<>(5);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "notification_clk");
        strMap.put("type", "click");
        strMap.put("event_result", "page");
        strMap.put("status", status);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildNotifyMobileDialogClick(@NonNull String dialogTitle,
                                                                   @NonNull String resultId) {
        // The map holds six entries: the four fixed markers plus dialog_title and result_id, which
        // the caller supplies already as strings.
        Map<String, String> strMap = new HashMap<>(6);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "notify_mobile_dialog_clk");
        strMap.put("type", "click");
        strMap.put("event_result", "page");
        strMap.put("dialog_title", dialogTitle);
        strMap.put("result_id", resultId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildSetNotifyMobileClick(@NonNull String btnText) {
        // The map holds five entries, and btn_text is the only field that varies between calls.
        Map<String, String> strMap = new HashMap<>(5);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "set_notify_mobile_click");
        strMap.put("type", "click");
        strMap.put("event_result", "page");
        strMap.put("btn_text", btnText);
        return Collections.unmodifiableMap(strMap);
    }
}
