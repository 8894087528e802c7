/*
 * Turns switch operation events into string maps through AnalyticsEvents builders and uploads them
 * via the FindTraceManager singleton. Each operation has a request method that sends the trace id,
 * scene and source package, and a result method that adds a success or fail flag, code, message,
 * sub-code and sub-message. Every nullable input is replaced by an empty string before building,
 * so builders are never handed null. sendTrace drops empty maps and a missing manager and discards
 * exceptions from fetching the manager or uploading.
 */
package trace;

import androidx.annotation.Nullable;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.galvetro.trace.FindTraceManager;

import java.util.Map;

import findswitch.impl.AnalyticsEvents;
import app.result.Result2;

/**
 * Holds no fields; every member is static, so calls need no setup or order.
 */
public class SwitchTraceReporter {
    /**
     * 埋点上报结果
     *
     * @param data   参数
     * @param result 结果封装
     */
    public static void reportOpenResult(final @Nullable SwitchExtraData data, final @Nullable Result2<Void> result) {
        // A null result sends nothing at all, not even a fail event, while the matching request
        // event is sent separately by reportOpen.
        if (result == null) {
            return;
        }
        // Example: a result that Result2.isSuccess rejects, with code 5, null message, sub-code 0
        // and sub-message "x", adds "fail", "5", "", "0", "x" after the trace id, scene and
        // package.
        sendTrace(AnalyticsEvents.buildCloseCompleteParams(traceIdOf(data), sceneOf(data), fromPackageOf(data),
                Result2.isSuccess(result) ? "success" : "fail",
                result.getCode() + "", result.getMessage() != null ? result.getMessage() : "",
                result.getSubCode() + "", result.getSubMessage() != null ? result.getSubMessage() : ""));
    }

    /**
     * 埋点上报请求
     *
     * @param data 参数
     */
    public static void reportOpen(final @Nullable SwitchExtraData data) {
        // Request events carry only the three identity fields, and the same trace id appears in
        // the matching result event.
        sendTrace(AnalyticsEvents.buildCloseStartParams(traceIdOf(data), sceneOf(data), fromPackageOf(data)));
    }

    /**
     * 埋点上报结果
     *
     * @param data   参数
     * @param result 结果封装
     */
    public static void reportCloseResult(final @Nullable SwitchExtraData data, final @Nullable Result2<Void> result) {
        // Same null guard as the other result methods: no result means no event.
        if (result == null) {
            return;
        }
        // Field order matches reportOpenResult; only the event builder differs.
        sendTrace(AnalyticsEvents.buildCloseStep1ResultParams(traceIdOf(data), sceneOf(data), fromPackageOf(data),
                Result2.isSuccess(result) ? "success" : "fail",
                result.getCode() + "", result.getMessage() != null ? result.getMessage() : "",
                result.getSubCode() + "", result.getSubMessage() != null ? result.getSubMessage() : ""));
    }

    /**
     * 埋点上报请求
     *
     * @param data 参数
     */
    public static void reportClose(final @Nullable SwitchExtraData data) {
        // Pairs with reportCloseResult, which carries the outcome under the same trace id.
        sendTrace(AnalyticsEvents.buildCloseStep1StartParams(traceIdOf(data), sceneOf(data), fromPackageOf(data)));
    }

    /**
     * 埋点上报结果
     *
     * @param data   参数
     * @param result 结果封装
     */
    public static void reportEnableResult(final @Nullable SwitchExtraData data, final @Nullable Result2<Void> result) {
        // A null result again sends nothing.
        if (result == null) {
            return;
        }
        sendTrace(AnalyticsEvents.buildCloseStep2ResultParams(traceIdOf(data), sceneOf(data), fromPackageOf(data),
                Result2.isSuccess(result) ? "success" : "fail",
                result.getCode() + "", result.getMessage() != null ? result.getMessage() : "",
                result.getSubCode() + "", result.getSubMessage() != null ? result.getSubMessage() : ""));
    }

    /**
     * 埋点上报请求
     *
     * @param data 参数
     */
    public static void reportEnable(final @Nullable SwitchExtraData data) {
        // Pairs with reportEnableResult.
        sendTrace(AnalyticsEvents.buildCloseStep2StartParams(traceIdOf(data), sceneOf(data), fromPackageOf(data)));
    }

    /**
     * 埋点上报请求
     *
     * @param packageName 参数
     */
    public static void reportPackageEvent(final @Nullable String packageName, final @Nullable String scene) {
        // Takes package and scene directly instead of from SwitchExtraData, and sends no trace id.
        sendTrace(AnalyticsEvents.buildDirtyCloseEntryParams(
                packageName == null ? "" : packageName,
                scene == null ? "" : scene
        ));
    }

    /**
     * 埋点上报结果
     *
     * @param packageName 包名参数
     * @param result      结果封装
     */
    public static void reportPackageResult(final @Nullable String packageName, final @Nullable String scene, final @Nullable Result2<Void> result) {
        // Result codes are turned into text by string concatenation, so a code of 0 is sent as
        // "0", not as an empty value.
        if (result == null) {
            return;
        }
        sendTrace(AnalyticsEvents.buildDirtyCloseResultParams(
                packageName != null ? packageName : "",
                scene != null ? scene : "",
                Result2.isSuccess(result) ? "success" : "fail",
                result.getCode() + "",
                result.getMessage() != null ? result.getMessage() : "",
                result.getSubCode() + "",
                result.getSubMessage() != null ? result.getSubMessage() : ""
        ));
    }

    /**
     * A null data object and a null field both give "", so the trace cannot tell them apart.
     */
    public static String fromPackageOf(final @Nullable SwitchExtraData data) {
        return (data == null || data.getFromPackage() == null)
                ? "" : data.getFromPackage();
    }

    /**
     * Same null-to-empty rule as fromPackageOf.
     */
    public static String sceneOf(final @Nullable SwitchExtraData data) {
        return (data == null || data.getScene() == null)
                ? "" : data.getScene();
    }

    public static String traceIdOf(final @Nullable SwitchExtraData data) {
        // Same null-to-empty rule; an empty trace id still lets the event be sent.
        return (data == null || data.getTraceId() == null)
                ? "" : data.getTraceId();
    }

    /**
     * 查询开关结果上报
     *
     * @param data   参数
     * @param result 结果代码
     */
    public static void reportQueryResult(final @Nullable SwitchExtraData data, final @Nullable Result2<Void> result) {
        // Null results are skipped, as in every result method here.
        if (result == null) {
            return;
        }
        sendTrace(AnalyticsEvents.buildOpenCompleteParams(traceIdOf(data), sceneOf(data), fromPackageOf(data),
                Result2.isSuccess(result) ? "success" : "fail",
                result.getCode() + "", result.getMessage() != null ? result.getMessage() : "",
                result.getSubCode() + "", result.getSubMessage() != null ? result.getSubMessage() : ""));
    }

    /**
     * 查询开关请求上报
     *
     * @param data 参数
     */
    public static void reportQuery(final @Nullable SwitchExtraData data) {
        // Pairs with reportQueryResult.
        sendTrace(AnalyticsEvents.buildOpenStartParams(traceIdOf(data), sceneOf(data), fromPackageOf(data)));
    }

    /**
     * 开关校验结果
     *
     * @param data   参数
     * @param result 结果
     */
    public static void reportVerifyResult(final @Nullable SwitchExtraData data, final @Nullable Result2<Void> result) {
        // A null result sends nothing.
        if (result == null) {
            return;
        }
        sendTrace(AnalyticsEvents.buildOpenStep1ResultParams(traceIdOf(data), sceneOf(data), fromPackageOf(data),
                Result2.isSuccess(result) ? "success" : "fail",
                result.getCode() + "", result.getMessage() != null ? result.getMessage() : "",
                result.getSubCode() + "", result.getSubMessage() != null ? result.getSubMessage() : ""));
    }

    /**
     * 开关校验请求
     *
     * @param data 参数
     */
    public static void reportVerify(final @Nullable SwitchExtraData data) {
        // Pairs with reportVerifyResult.
        sendTrace(AnalyticsEvents.buildOpenStep1StartParams(traceIdOf(data), sceneOf(data), fromPackageOf(data)));
    }

    /**
     * 开关重置结果
     *
     * @param data   参数
     * @param result 结果
     */
    public static void reportResetResult(final @Nullable SwitchExtraData data, final @Nullable Result2<Void> result) {
        // A null result sends nothing.
        if (result == null) {
            return;
        }
        sendTrace(AnalyticsEvents.buildOpenStep2ResultParams(traceIdOf(data), sceneOf(data), fromPackageOf(data),
                Result2.isSuccess(result) ? "success" : "fail",
                result.getCode() + "", result.getMessage() != null ? result.getMessage() : "",
                result.getSubCode() + "", result.getSubMessage() != null ? result.getSubMessage() : ""));
    }

    /**
     * 开关重置请求
     *
     * @param data 参数
     */
    public static void reportReset(final @Nullable SwitchExtraData data) {
        // Pairs with reportResetResult.
        sendTrace(AnalyticsEvents.buildOpenStep2StartParams(traceIdOf(data), sceneOf(data), fromPackageOf(data)));
    }

    /**
     * 埋点上报结果
     *
     * @param traceId      参数
     * @param englishScene 参数
     * @param errCode      参数
     * @param errMsg       参数
     */
    public static void reportErrorEvent(final @Nullable String traceId, final @Nullable String englishScene,
                                        final @Nullable String errCode, final @Nullable String errMsg) {
        // All four values pass through as given, with only null mapped to ""; the error code
        // arrives here already as a string.
        sendTrace(AnalyticsEvents.buildSwitchCheckServerParams(
                traceId == null ? "" : traceId,
                englishScene == null ? "" : englishScene,
                errCode == null ? "" : errCode,
                errMsg == null ? "" : errMsg));
    }

    /**
     * 寻回结果上报
     *
     * @param traceId 跟踪ID
     * @param result  结果代码
     */
    public static void reportFindResult(final @Nullable String traceId, final @Nullable FindResult result) {
        // Uses FindResult's own success test and err-code getters instead of Result2's, but builds
        // the same fields after the trace id.
        if (result == null) {
            return;
        }
        sendTrace(AnalyticsEvents.buildSwitchCheckServerResultParams(traceId != null ? traceId : "", FindResult.isSuccess(result)
                ? "success" : "fail",
                result.getErrCode() + "", result.getErrMsg() != null ? result.getErrMsg() : "",
                result.getSubErrCode() + "", result.getSubErrMsg() != null ? result.getSubErrMsg() : ""));
    }

    /**
     * Every report method ends here, so this is the single point where events are filtered and
     * uploaded.
     */
    public static void sendTrace(final @Nullable Map<String, String> data) {
        // Null or empty maps are dropped before the manager is touched.
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            FindTraceManager traceManager = FindTraceManager.Companion.getInstance();
            // getInstance may return null, in which case the event is lost silently.
            if (traceManager != null) {
                traceManager.upload(data);
            }
        } catch (Exception ignore) {
            // ignore
        }
    }
}
