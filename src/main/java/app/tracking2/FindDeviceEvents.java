/*
 * Builds the key-value payloads for find-device tracking events, with one static factory per
 * event. Each factory fills a fresh HashMap with the fixed log_tag "2024", a constant event_id and
 * the caller's strings under fixed keys, then returns the map wrapped read-only. The factories
 * share no state and have no required call order, and each call returns a new map.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FindDeviceEvents {

    @NonNull
    public static Map<String, String> trackAccountLogin(@NonNull String eventDetail) {
        // The argument equals the number of entries put below. HashMap treats it as an initial
        // capacity hint and rounds it up to a power of two, so 3 becomes 4.
        Map<String, String> map = new HashMap<>(3);
        // Every one of the eleven factories in this class writes this same literal, so a change to
        // it must be repeated in all of them.
        map.put("log_tag", "2024");
        map.put("event_id", "account_login_broadcast");
        // HashMap accepts null values, and @NonNull is only checked by tooling. A null eventDetail
        // at runtime is therefore stored as a null entry and does not throw.
        map.put("event_detail", eventDetail);
        // The unmodifiable wrapper makes put or remove on the result throw
        // UnsupportedOperationException. The backing map is local and never escapes, so the
        // returned contents cannot change.
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackAppCrash(@NonNull String eventDetail) {
        Map<String, String> map = new HashMap<>(3);
        map.put("log_tag", "2024");
        map.put("event_id", "app_crash");
        map.put("event_detail", eventDetail);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackLocateFail(@NonNull String eventDetail) {
        Map<String, String> map = new HashMap<>(3);
        map.put("log_tag", "2024");
        map.put("event_id", "baidu_map_locate_fail");
        map.put("event_detail", eventDetail);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackBackgroundLaunch() {
        Map<String, String> map = new HashMap<>(2);
        map.put("log_tag", "2024");
        map.put("event_id", "bg_app_launch");
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackDataSnapshot(@NonNull String eventDetail) {
        Map<String, String> map = new HashMap<>(3);
        map.put("log_tag", "2024");
        map.put("event_id", "data_snapshot");
        map.put("event_detail", eventDetail);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackRpmbSwitchError(@NonNull String result) {
        Map<String, String> map = new HashMap<>(3);
        map.put("log_tag", "2024");
        map.put("event_id", "find_get_rpmb_switch_error");
        // The value goes under the key result, not event_detail, so readers of this event must
        // look it up by that key.
        map.put("result", result);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackLocationInaccurateFeedback(@NonNull String isCurrentDevice, @NonNull String deviceId, @NonNull String onlineStatus, @NonNull String poi, @NonNull String locationTime, @NonNull String lati, @NonNull String longi, @NonNull String locationType, @NonNull String errorCode, @NonNull String networkType, @NonNull String currentDeviceLati, @NonNull String currentDeviceLongi, @NonNull String currentDeviceLocationPermission) {
        // Thirteen parameters plus the two fixed entries give the fifteen entries put below.
        // Coordinates, times and codes are passed through as strings with no parsing or checks,
        // and every parameter is a String. Swapping arguments such as lati and longi therefore
        // still compiles, so call sites must follow the parameter order exactly.
        Map<String, String> map = new HashMap<>(15);
        map.put("log_tag", "2024");
        map.put("event_id", "find_location_inaccurate_feedback");
        map.put("is_current_device", isCurrentDevice);
        map.put("device_id", deviceId);
        map.put("online_status", onlineStatus);
        map.put("poi", poi);
        map.put("location_time", locationTime);
        map.put("lati", lati);
        map.put("longi", longi);
        map.put("location_type", locationType);
        map.put("error_code", errorCode);
        map.put("network_type", networkType);
        map.put("current_device_lati", currentDeviceLati);
        map.put("current_device_longi", currentDeviceLongi);
        map.put("current_device_location_permission", currentDeviceLocationPermission);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackOperatePersonProtocol(@NonNull String opType, @NonNull String upgradeVersion, @NonNull String currentVersion) {
        // The three caller values plus log_tag and event_id make five entries. The version strings
        // are stored as given, with no comparison between them.
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "2024");
        map.put("event_id", "find_operate_person_protocol");
        map.put("op_type", opType);
        map.put("upgrade_version", upgradeVersion);
        map.put("current_version", currentVersion);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackActivationLockPage(@NonNull String result, @NonNull String newValue) {
        Map<String, String> map = new HashMap<>(4);
        map.put("log_tag", "2024");
        map.put("event_id", "find_set_in_activation_lock_page");
        map.put("result", result);
        // The key is spelled newValue exactly as written here, so any lookup must use that
        // spelling.
        map.put("newValue", newValue);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackPowerOffFindingTrigger(@NonNull String triggerType) {
        Map<String, String> map = new HashMap<>(3);
        map.put("log_tag", "2024");
        map.put("event_id", "start_trigger_power_off_finding");
        map.put("trigger_type", triggerType);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackPowerOffFindingResult(@NonNull String resultId, @NonNull String totalTime, @NonNull String enableBleTime, @NonNull String setPowerOffEnableTime, @NonNull String shutdownPacketTime, @NonNull String setKeyTime, @NonNull String setAdvParamsTime) {
        // Seven caller values plus the two fixed entries give nine. Each timing is stored as the
        // caller formatted it, and no unit is applied here.
        Map<String, String> map = new HashMap<>(9);
        map.put("log_tag", "2024");
        map.put("event_id", "trigger_power_off_finding_result");
        map.put("result_id", resultId);
        map.put("total_time", totalTime);
        map.put("enable_ble_time", enableBleTime);
        map.put("set_power_off_enable_time", setPowerOffEnableTime);
        map.put("shutdown_packet_time", shutdownPacketTime);
        map.put("set_key_time", setKeyTime);
        map.put("set_adv_params_time", setAdvParamsTime);
        return Collections.unmodifiableMap(map);
    }
}
