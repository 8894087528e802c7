/*
 * Builds flat string maps for four switch trace events. Each map starts from the same seven common
 * keys (log tag, event id, switch type, operate type, source and result, trace id) and then gets
 * keys specific to its event. The operate and restore result events also add four error keys
 * through putErrors, while the two request events add only outcome fields. Every call returns a
 * new HashMap, and values are stored as given, so a null argument becomes a null value.
 */
package traceparams;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Trace events of the system switches the find logic operates and restores.
 */
public class SwitchTraceParams {
    /**
     * Written unchanged into every event's log_tag key.
     */
    private static final String LOG_TAG = "2022";

    /**
     * Shared prefix of all four events; callers add more keys to the map it returns, so it has to
     * be a new mutable map on each call.
     */
    private static Map<String, String> base(String eventId, String switchType, String operateType, String operateSource,
                                            String operateResult, String traceId) {
        Map<String, String> map = new HashMap<>();
        map.put("log_tag", LOG_TAG);
        map.put("event_id", eventId);
        map.put("switch_type", switchType);
        map.put("operate_type", operateType);
        map.put("operate_source", operateSource);
        map.put("operate_result", operateResult);
        map.put("trace_id", traceId);
        return map;
    }

    /**
     * Adds the main and sub error code and message pairs; only the two result events call it.
     */
    private static void putErrors(Map<String, String> map, String errCode, String errMsg, String subErrCode, String subErrMsg) {
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
    }

    @NonNull
    public static Map<String, String> buildOperateSwitch(String switchType, String operateType, String operateSource,
            String operateResult, String showErrorDialog, String result, String errCode, String errMsg,
            String subErrCode, String subErrMsg, String traceId) {
        // Result of operating a switch: the common keys plus dialog flag, result and the four
        // error keys, 13 keys in all.
        Map<String, String> map = base("system_switch_operate", switchType, operateType, operateSource, operateResult, traceId);
        map.put("show_error_dialog", showErrorDialog);
        map.put("result", result);
        putErrors(map, errCode, errMsg, subErrCode, subErrMsg);
        return map;
    }

    @NonNull
    public static Map<String, String> buildRequestOperateSwitch(String switchType, String operateType, String operateSource,
            String operateResult, String showErrorDialog, String result, String traceId) {
        // Request-side counterpart with the same dialog and result keys but no error keys, giving
        // 9 keys.
        Map<String, String> map = base("system_switch_request_operate", switchType, operateType, operateSource, operateResult, traceId);
        map.put("show_error_dialog", showErrorDialog);
        map.put("result", result);
        return map;
    }

    @NonNull
    public static Map<String, String> buildRequestRestoreSwitch(String switchType, String operateType, String operateSource,
            String operateResult, String restoreResult, String restoreFailSwitch, String traceId) {
        // Restore request: records the restore result and which switch failed to restore, in place
        // of the dialog and result keys.
        Map<String, String> map = base("system_switch_request_restore", switchType, operateType, operateSource, operateResult, traceId);
        map.put("restore_result", restoreResult);
        map.put("restore_fail_switch", restoreFailSwitch);
        return map;
    }

    @NonNull
    public static Map<String, String> buildRestoreSwitch(String switchType, String operateType, String operateSource,
            String operateResult, String operateErrorType, String result, String errCode, String errMsg,
            String subErrCode, String subErrMsg, String traceId) {
        // Restore result: records the operation's error type in place of the dialog flag, then
        // result and the error keys.
        Map<String, String> map = base("system_switch_restore", switchType, operateType, operateSource, operateResult, traceId);
        map.put("operate_error_type", operateErrorType);
        map.put("result", result);
        putErrors(map, errCode, errMsg, subErrCode, subErrMsg);
        return map;
    }
}
