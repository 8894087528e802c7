/*
 * Assembles immutable analytics event maps for device finding flows. These cover accessory
 * advertising, a two-step Bluetooth find switch exchange, Bluetooth on and off, lost mode entry
 * and exit, a system UI request, and location request and report steps. Every method creates a new
 * HashMap and puts in a fixed log_tag and an event_id, in most cases a type and event_result
 * marker too, then the caller's strings, and returns an unmodifiable wrapper. The methods share no
 * state, so they can be called from any thread in any order.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FindEventLogger {

    @NonNull
    public static Map<String, String> buildAccessoryAdvertiseReq(@NonNull String triggerType) {
        // Here type and event_result are fixed markers, "view" and "empty", and only triggerType
        // varies per call. The triggerType key is camelCase, unlike the snake_case keys used
        // elsewhere, so readers of the map must match it exactly.
        Map<String, String> strMap = new HashMap<>(5);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "accessory_req_advertise");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("triggerType", triggerType);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildBlueFindSwitchReq1(@NonNull String scene, @NonNull String trackId, @NonNull String itemType, @NonNull String itemName, @NonNull String deviceId) {
        // req1 and req2 take the same five fields and differ only in event_id, so that value alone
        // marks the step of the switch exchange. These request maps carry no type or event_result
        // keys.
        Map<String, String> strMap = new HashMap<>(7);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "blue_find_swtich_req1");
        strMap.put("scene", scene);
        strMap.put("track_id", trackId);
        strMap.put("item_type", itemType);
        strMap.put("item_name", itemName);
        strMap.put("device_id", deviceId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildBlueFindSwitchReq2(@NonNull String scene, @NonNull String trackId, @NonNull String itemType, @NonNull String itemName, @NonNull String deviceId) {
        Map<String, String> strMap = new HashMap<>(7);
        strMap.put("log_tag", "2022");
        // The event_id text is emitted exactly as written, so editing it, even its spelling,
        // produces a different event rather than the same one under a new name.
        strMap.put("event_id", "blue_find_swtich_req2");
        strMap.put("scene", scene);
        strMap.put("track_id", trackId);
        strMap.put("item_type", itemType);
        strMap.put("item_name", itemName);
        strMap.put("device_id", deviceId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildBlueFindSwitchResp1(@NonNull String result, @NonNull String scene, @NonNull String trackId, @NonNull String errCode, @NonNull String errMsg, @NonNull String subErrCode, @NonNull String subErrMsg, @NonNull String itemType, @NonNull String itemName, @NonNull String deviceId) {
        // Each response map holds twelve entries: log_tag, event_id and ten parameters. These
        // cover the result, the scene and track_id keys shared with the request maps, the error
        // and sub-error pairs, and the item fields.
        Map<String, String> strMap = new HashMap<>(12);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "blue_find_swtich_resp1");
        strMap.put("result", result);
        strMap.put("scene", scene);
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("item_type", itemType);
        strMap.put("item_name", itemName);
        strMap.put("device_id", deviceId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildBlueFindSwitchResp2(@NonNull String result, @NonNull String scene, @NonNull String trackId, @NonNull String errCode, @NonNull String errMsg, @NonNull String subErrCode, @NonNull String subErrMsg, @NonNull String itemType, @NonNull String itemName, @NonNull String deviceId) {
        // This map has the same keys as resp1, and only the event_id marks it as the second
        // response.
        Map<String, String> strMap = new HashMap<>(12);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "blue_find_swtich_resp2");
        strMap.put("result", result);
        strMap.put("scene", scene);
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("item_type", itemType);
        strMap.put("item_name", itemName);
        strMap.put("device_id", deviceId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildBlueFindSwitchResult(@NonNull String typeId, @NonNull String resultId, @NonNull String scene, @NonNull String trackId) {
        // Unlike the switch requests and responses, the switch result carries the type and
        // event_result markers. It reports typeId and resultId with scene and trackId, eight
        // entries in all.
        Map<String, String> strMap = new HashMap<>(8);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "blue_find_swtich_result");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("type_id", typeId);
        strMap.put("result_id", resultId);
        strMap.put("scene", scene);
        strMap.put("track_id", trackId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildBluetoothOff() {
        // Both Bluetooth state events take no parameters and have type "click". Each call returns
        // a new map with identical contents, and the two events differ only in event_id.
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "bluetooth_off");
        strMap.put("type", "click");
        strMap.put("event_result", "empty");
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildBluetoothOn() {
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "bluetooth_on");
        strMap.put("type", "click");
        strMap.put("event_result", "empty");
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildEnterPelleTia(@NonNull String startTimeMill, @NonNull String triggerType) {
        // The event_id written here is enter_lost_mode, not a form of the method name, so
        // searching the logs by the method name will not find these events.
        Map<String, String> strMap = new HashMap<>(6);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "enter_lost_mode");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("startTimeMill", startTimeMill);
        strMap.put("triggerType", triggerType);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildExitPelleTia(@NonNull String startTimeMill, @NonNull String triggerType, @NonNull String duration) {
        // The exit event adds duration to the enter event's fields. duration and startTimeMill
        // arrive as strings, so the caller does any number formatting, and nothing here derives
        // duration from the start time.
        Map<String, String> strMap = new HashMap<>(7);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "exit_lost_mode");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("startTimeMill", startTimeMill);
        strMap.put("triggerType", triggerType);
        strMap.put("duration", duration);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildGetSystemUi() {
        // This event takes no parameters and has type "request" rather than "view" or "click".
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "get_system_ui");
        strMap.put("type", "request");
        strMap.put("event_result", "empty");
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReqLocation(@NonNull String startReqTimeMill, @NonNull String publicKey, @NonNull String resultId) {
        // The location request and result maps share startReqTimeMill, publicKey and result_id, so
        // a result can be matched to its request. The result adds locate_type, which gives eight
        // entries against the request's seven.
        Map<String, String> strMap = new HashMap<>(7);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "req_location");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("startReqTimeMill", startReqTimeMill);
        strMap.put("publicKey", publicKey);
        strMap.put("result_id", resultId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReqLocationResult(@NonNull String startReqTimeMill, @NonNull String publicKey, @NonNull String resultId, @NonNull String locateType) {
        Map<String, String> strMap = new HashMap<>(8);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "req_location_result");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("startReqTimeMill", startReqTimeMill);
        strMap.put("publicKey", publicKey);
        strMap.put("result_id", resultId);
        strMap.put("locate_type", locateType);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReqReportLocation(@NonNull String startReqTimeMill, @NonNull String publicKey, @NonNull String reportType, @NonNull String count, @NonNull String resultId) {
        // The map holds nine entries, four fixed and five from the caller. The report result
        // builder below uses the same key set, so only event_id separates the two.
        Map<String, String> strMap = new HashMap<>(9);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "req_report_location");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("startReqTimeMill", startReqTimeMill);
        strMap.put("publicKey", publicKey);
        strMap.put("report_type", reportType);
        strMap.put("count", count);
        strMap.put("result_id", resultId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReqReportLocationOaf(@NonNull String startReqTimeMill, @NonNull String publicKey) {
        // The oaf variant keeps only the time and key fields, six entries, with no report type,
        // count or result id.
        Map<String, String> strMap = new HashMap<>(6);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "req_report_location_oaf");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("startReqTimeMill", startReqTimeMill);
        strMap.put("publicKey", publicKey);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReqReportLocationResult(@NonNull String startReqTimeMill, @NonNull String publicKey, @NonNull String reportType, @NonNull String count, @NonNull String resultId) {
        // HashMap iteration does not follow insertion order, so anything that serializes these
        // maps cannot rely on the keys appearing in the order they are put here.
        Map<String, String> strMap = new HashMap<>(9);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "req_report_location_result");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("startReqTimeMill", startReqTimeMill);
        strMap.put("publicKey", publicKey);
        strMap.put("report_type", reportType);
        strMap.put("count", count);
        strMap.put("result_id", resultId);
        return Collections.unmodifiableMap(strMap);
    }
}
