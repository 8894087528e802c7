/*
 * Builds trace maps for system-switch operate and restore events through SwitchTraceParams,
 * uploads each map with FindTraceManager, then logs it. The switch type is sent by its enum name.
 * The error-dialog flag is always "1" or "0". Operate and restore outcomes are "success" or
 * "fail", while the request-operate outcome is "0" for success and "1" for failure.
 */
package app.trace3;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;
import com.coloros.galvetro.trace.FindTraceManager;

import find.log.LogUtil2;
import traceparams.SwitchTraceParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemSwitchTraceUtil {
    public static void traceOperateSwitch(@NonNull SystemSwitchType type, int operateType, @NonNull String operateSource, int operateResult, boolean isShowErrorDialog, boolean isOperateSuccess, String traceId) {
        // The four empty strings are passed as is for the builder parameters this method does not
        // supply.
        Map<String, String> traceData = SwitchTraceParams.buildOperateSwitch(type.name(), String.valueOf(operateType), operateSource, String.valueOf(operateResult), String.valueOf(isShowErrorDialog ? 1 : 0), isOperateSuccess ? "success" : "fail", "", "", "", "", traceId);
        FindTraceManager.Companion.getInstance().upload(traceData);
        LogUtil2.logInfo("SystemSwitchTraceUtil", "traceOperateSwitch, " + traceData);
    }

    public static void traceRequestOperateSwitch(@NonNull SystemSwitchType type, int operateType, @NonNull String operateSource, int operateResult, boolean isShowErrorDialog, boolean isOperateSuccess, String traceId) {
        // The outcome is encoded inversely here: success sends "0" and failure sends "1".
        Map<String, String> traceData = SwitchTraceParams.buildRequestOperateSwitch(type.name(), String.valueOf(operateType), operateSource, String.valueOf(operateResult), String.valueOf(isShowErrorDialog ? 1 : 0), isOperateSuccess ? "0" : "1", traceId);
        FindTraceManager.Companion.getInstance().upload(traceData);
        LogUtil2.logInfo("SystemSwitchTraceUtil", "traceRequestOperateSwitch, " + traceData);
    }

    public static void traceRequestRestoreSwitch(@NonNull SystemSwitchType type, int operateType, @NonNull String operateSource, int operateResult, int restoreResult, @NonNull ConcurrentHashMap<String, Integer> restoreFailSwitch, String traceId) {
        // Joins the failed switch keys with '#' and then strips the last '#'. For example, keys a
        // and b give "a#b", in the map's iteration order. An empty map skips the block, so
        // lastIndexOf never returns -1, and an empty string is sent.
        StringBuilder restoreFailSwitchSb = new StringBuilder();
        if (!restoreFailSwitch.isEmpty()) {
            for (String key : restoreFailSwitch.keySet()) {
                restoreFailSwitchSb.append(key).append("#");
            }
            int lastIndex = restoreFailSwitchSb.lastIndexOf("#");
            restoreFailSwitchSb.replace(lastIndex, restoreFailSwitchSb.length(), "");
        }
        Map<String, String> traceData = SwitchTraceParams.buildRequestRestoreSwitch(type.name(), String.valueOf(operateType), operateSource, String.valueOf(operateResult), String.valueOf(restoreResult), restoreFailSwitchSb.toString(), traceId);
        FindTraceManager.Companion.getInstance().upload(traceData);
        LogUtil2.logInfo("SystemSwitchTraceUtil", "traceRequestRestoreSwitch, " + traceData);
    }

    public static void traceRestoreSwitch(@NonNull SystemSwitchType type, int operateType, @NonNull String operateSource, int operateResult, @NonNull String operateErrorType, boolean isRestoreSuccess, String traceId) {
        // operateErrorType is passed through unchanged, and the restore outcome is sent as
        // "success" or "fail".
        Map<String, String> traceData = SwitchTraceParams.buildRestoreSwitch(type.name(), String.valueOf(operateType), operateSource, String.valueOf(operateResult), operateErrorType, isRestoreSuccess ? "success" : "fail", "", "", "", "", traceId);
        FindTraceManager.Companion.getInstance().upload(traceData);
        LogUtil2.logInfo("SystemSwitchTraceUtil", "traceRestoreSwitch, " + traceData);
    }
}
