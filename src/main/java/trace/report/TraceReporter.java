package trace.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.trace.FindTraceManager;

import java.util.HashMap;
import java.util.Map;

import tracking.TrackIds;
import app.tracking2.FindAccountLogs;
import app.tracking2.FindDeviceEvents;
import app.tracking2.FindEventLogger;
import app.tracking2.RemoteFindLogs;

import app.util2.SystemUtils;

/**
 * trace上报实现
 */
public class TraceReporter {
    /**
     * Keys are never removed in this class, so a value passed to reportOnce stays suppressed for
     * as long as the process lives.
     */
    public static Map<String, String> sentOnceMap = new HashMap<>();

    /**
     * 远程激活查找开关
     *
     * @param enabled 是否开启
     * @param pkgName 包名
     */
    public static void reportToggle(boolean enabled, String pkgName) {
        // The flag is sent as the string "1" when on and "0" when off.
        reportTrace(RemoteFindLogs.buildRemotelyActivateFindOpen(enabled ? "1" : "0", pkgName));
    }

    /**
     * 账号校验请求
     *
     * @param pkgName 包名
     */
    public static void reportStartEvent(String pkgName) {
        reportTrace(RemoteFindLogs.buildAccountCheckRequest(pkgName));
    }

    /**
     * 远程激活查找页面
     *
     * @param pkgName 包名
     */
    public static void reportOpen(String pkgName) {
        reportTrace(RemoteFindLogs.buildRemotelyActivateFindPage(pkgName));
    }

    /**
     * 获取锁屏密码请求
     *
     * @param pkgName 包名
     */
    public static void reportUsage(String pkgName) {
        reportTrace(RemoteFindLogs.buildGetScreenLockPwdReq(pkgName));
    }

    /**
     * 账号校验结果
     *
     * @param result  结果
     * @param pkgName 包名
     */
    public static void reportFailure(@NonNull FindResult result, String pkgName) {
        // successStr is "success" only when the code equals SUCCESS's code. Any other code gives
        // an empty string, not a failure word. Codes are sent as decimal strings, so 0 becomes
        // "0".
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        reportTrace(RemoteFindLogs.buildAccountCheckResult(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr));
    }

    /**
     * 上报查询锁屏密码结果
     *
     * @param result  结果
     * @param pkgName 包名
     */
    public static void reportResultEvent(@NonNull FindResult result, String pkgName) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        // Unlike the other result builders, pkgName goes last here.
        reportTrace(RemoteFindLogs.buildReportQueryScreenLockPwdRet(result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr, pkgName));
    }

    /**
     * 远程打开查找手机结果
     *
     * @param result  结果
     * @param pkgName 包名
     * @param action  行为
     */
    public static void reportResultWithAction(@NonNull FindResult result, String pkgName, String action) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        reportTrace(RemoteFindLogs.buildReportRemoteOpenFindRetResp(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr, action));
    }

    /**
     * 上报锁屏密码校验结果
     *
     * @param result  结果
     * @param pkgName 包名
     */
    public static void reportResultSimple(@NonNull FindResult result, String pkgName) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        reportTrace(RemoteFindLogs.buildReportScreenLockPwdVerifyRet(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr));
    }

    /**
     * 带时间
     *
     * @param result  结果
     * @param pkgName 包名
     * @param dateStr 时间
     */
    public static void reportResultWithDuration(@NonNull FindResult result, String pkgName, long dateStr) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        // The long is sent as decimal text, so 1500 becomes "1500".
        reportTrace(RemoteFindLogs.buildScreenLockPwdVerifyRet(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr, String.valueOf(dateStr)));
    }

    /**
     * 关闭查找手机界面埋点
     *
     * @param pkgName  包名
     * @param result   结果
     * @param osAction 行为
     * @param timeStr  时间
     */
    public static void reportCommandResult(String pkgName, @NonNull FindResult result, String osAction, String timeStr) {
        // This event has no success flag; the raw codes and messages are sent as they are.
        reportTrace(TrackIds.buildCloseFindPhoneView(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), osAction, timeStr));
    }

    /**
     * 打开查找手机详细信息
     *
     * @param pkgName      包名
     * @param result       结果
     * @param context      上下文
     * @param appPkgName   应用包名
     * @param channelInfo  信道信息
     * @param openDuration 打开时间
     */
    public static void reportDetailedResult(String pkgName, @NonNull FindResult result, Context context, String appPkgName, String channelInfo, String openDuration) {
        // Context is needed for isDeviceSecure2, so a null context drops the event without
        // reporting.
        if (context == null) {
            return;
        }
        // The first field is "2" here and "0" in reportSuccess. An empty or null appPkgName is
        // sent as "4". The sub message comes before the sub code in this call.
        reportTrace(TrackIds.buildOpenFindPhoneView(
                "2",
                TextUtils.isEmpty(appPkgName) ? String.valueOf(4) : appPkgName,
                String.valueOf(SystemUtils.isDeviceSecure2(context)),
                result.getErrCode() + "",
                result.getErrMsg(),
                pkgName,
                result.getSubErrMsg(),
                result.getSubErrCode() + "",
                channelInfo,
                openDuration
        ));
    }

    /**
     * 打开查找手机成功
     *
     * @param context     上下文
     * @param pkgName     包名
     * @param channelInfo 信道信息
     * @param duration    打开时间
     */
    public static void reportSuccess(Context context, String pkgName, String channelInfo, String duration) {
        if (context == null) {
            return;
        }
        // The device-secure flag is sent as "true" or "false".
        String action = String.valueOf(SystemUtils.isDeviceSecure2(context));
        FindResult result = FindResult.SUCCESS;
        // Both sub fields are sent as empty strings, since this path always reports
        // FindResult.SUCCESS.
        reportTrace(TrackIds.buildOpenFindPhoneView(
                "0",
                pkgName,
                action,
                result.getErrCode() + "",
                result.getErrMsg(),
                result.getErrCode() + "",
                "",
                "",
                channelInfo,
                duration
        ));
    }

    /**
     * 负责上报trace
     *
     * @param traceMap 需要上传的数据
     */
    public static void reportTrace(Map<String, String> traceMap) {
        // Every report in this class passes through this one upload call.
        FindTraceManager.Companion.getInstance().upload(traceMap);
    }

    /**
     * 远程打开查找手机
     *
     * @param result  结果
     * @param pkgName 包名
     * @param extra   附加信息
     */
    public static void reportResultWithExtra(@NonNull FindResult result, String pkgName, String extra) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        reportTrace(RemoteFindLogs.buildReportRemoteOpenFindRetReq(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr, extra));
    }

    /**
     * 上报获取锁屏密码结果
     *
     * @param result  结果
     * @param pkgName 包名
     * @param extra   附加信息
     */
    public static void reportResultWithState(@NonNull FindResult result, String pkgName, String extra) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        reportTrace(RemoteFindLogs.buildGetScreenLockPwdRet(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr, extra));
    }

    /**
     * 锁屏结果埋点
     *
     * @param result  结果
     * @param pkgName 包名
     * @param extra   附加信息
     */
    public static void reportStateResult(@NonNull FindResult result, String pkgName, String extra) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        reportTrace(RemoteFindLogs.buildLockScreenRequestResult(pkgName, result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr, extra));
    }

    /**
     * 查询锁屏密码结果
     *
     * @param result  结果
     * @param pkgName 包名
     */
    public static void reportResultWithMessage(@NonNull FindResult result, String pkgName) {
        int isSuccess = FindResult.SUCCESS.getErrCode();
        String successStr = isSuccess == result.getErrCode() ? "success" : "";
        reportTrace(RemoteFindLogs.buildQueryScreenLockPwdRet(result.getErrCode() + "", result.getErrMsg(), result.getSubErrCode() + "", result.getSubErrMsg(), successStr, pkgName));
    }


    /**
     * 添加设备的trackId
     */
    public static String addThingTrackId() {
        // The trace-id getters below only forward to the FindTraceManager singleton.
        return FindTraceManager.Companion.getInstance().addThingTrackId();
    }

    /**
     * 远程打开traceid
     */
    public static String remoteOpenTraceId() {
        return FindTraceManager.Companion.getInstance().remoteOpenTraceId();
    }

    /**
     * 移除设备的trackId
     */
    public static String removeThingTrackId() {
        return FindTraceManager.Companion.getInstance().removeThingTrackId();
    }

    /**
     * 开关traceid
     */
    /** The trace id that ties a switch flow's events together. */
    public static String getTraceKey() {
        return switchTraceId();
    }

    public static String createTraceId() {
        return switchTraceId();
    }

    public static String switchTraceId() {
        return FindTraceManager.Companion.getInstance().switchTraceId();
    }

    /**
     * 命令traceid
     */
    public static String commandTraceId() {
        return FindTraceManager.Companion.getInstance().commandTraceId();
    }

    /**
     * 开关请求埋点
     *
     * @param scene     场景
     * @param trackId   跟踪id
     * @param itemType  设备类型
     * @param itemName  设备名
     * @param deviceId  设备id
     */
    public static void reportCustomEvent(String scene, String trackId, String itemType, String itemName, String deviceId) {
        // Takes the same arguments as reportCustomEventAlt but uses builder 1 rather than 2.
        reportTrace(FindEventLogger.buildBlueFindSwitchReq1(scene, trackId, itemType, itemName, deviceId));
    }

    /**
     * 开关请求埋点
     *
     * @param scene     场景
     * @param trackId   跟踪id
     * @param itemType  设备类型
     * @param itemName  设备名
     * @param deviceId  设备id
     */
    public static void reportCustomEventAlt(String scene, String trackId, String itemType, String itemName, String deviceId) {
        reportTrace(FindEventLogger.buildBlueFindSwitchReq2(scene, trackId, itemType, itemName, deviceId));
    }

    /**
     * 错误信息
     *
     * @param findError FindError
     * @param scene     场景
     * @param trackId   跟踪id
     * @param itemType  设备类型
     * @param itemName  设备名
     * @param deviceId  设备id
     */
    public static void reportErrorEvent(FindError findError, String scene, String trackId, String itemType, String itemName, String deviceId) {
        // The code string fills both the first and the fourth field of the builder.
        int code = findError.getCode();
        String errCode = code + "";
        String desc = findError.getMessage();
        reportTrace(FindEventLogger.buildBlueFindSwitchResp1(errCode, scene, trackId, errCode, desc, findError.getSubCode() + "", findError.getSubMessage(), itemType, itemName, deviceId));
    }


    /**
     * 错误信息
     *
     * @param findError FindError
     * @param scene     场景
     * @param trackId   跟踪id
     * @param itemType  设备类型
     * @param itemName  设备名
     * @param deviceId  设备id
     */
    public static void reportErrorEventAlt(FindError findError, String scene, String trackId, String itemType, String itemName, String deviceId) {
        int code = findError.getCode();
        String errCode = code + "";
        String desc = findError.getMessage();
        reportTrace(FindEventLogger.buildBlueFindSwitchResp2(errCode, scene, trackId, errCode, desc, findError.getSubCode() + "", findError.getSubMessage(), itemType, itemName, deviceId));
    }

    /**
     * 账号退出开始
     *
     * @param reason 原因
     * @param pkg    包名
     */
    public static void reportPairEvent(String reason, String pkg) {
        // The account-log methods turn null into "" before building the event. The other methods
        // pass their values through unchanged.
        reportTrace(FindAccountLogs.buildFindAccountLogoutEnter(
                nullToEmpty(reason),
                nullToEmpty(pkg)
        ));
    }

    /**
     * 账号退出结果
     *
     * @param value  结果值
     * @param reason 原因
     * @param pkg    包名
     */
    public static void reportTripleEvent(String value, String reason, String pkg) {
        reportTrace(FindAccountLogs.buildFindAccountLogoutExit(
                nullToEmpty(value),
                nullToEmpty(reason),
                nullToEmpty(pkg)
        ));
    }

    /**
     * 查询账号退出状态
     *
     * @param pkg 包名
     */
    public static void reportSingleEvent(String pkg) {
        reportTrace(FindAccountLogs.buildQueryFindAccountLogoutStatus(
                nullToEmpty(pkg))
        );
    }

    /**
     * 同一值只上报一次
     *
     * @param value 值, 上报的错误
     */
    public static void reportOnce(String value) {
        // A null value is neither reported nor remembered.
        if (value == null) {
            return;
        }
        if (sentOnceMap.containsKey(value)) {
            return;
        }
        // The value is marked before upload, so a failed upload is still never retried for that
        // value.
        sentOnceMap.put(value, value);
        reportTrace(FindDeviceEvents.trackRpmbSwitchError(value));
    }

    /**
     * 上报个人协议操作次数
     *
     * @param check   检查
     * @param confirm 确定
     * @param cancel  取消
     */
    public static void reportCountEvent(int check, int confirm, int cancel) {
        // The counts are sent as decimal strings, so 3 becomes "3".
        reportTrace(FindDeviceEvents.trackOperatePersonProtocol(
                String.valueOf(check),
                String.valueOf(confirm),
                String.valueOf(cancel)
        ));
    }

    /**
     * 关闭请求上报
     *
     * @param value 值
     * @param from  来源
     */
    public static void reportSimpleKv(String value, String from) {
        reportTrace(TrackIds.buildCloseRequest(value, from));
    }

    /**
     * 打开请求上报
     *
     * @param result 结果
     * @param from   来源
     */
    public static void reportSimpleKvAlt(String result, String from) {
        reportTrace(TrackIds.buildOpenRequest(result, from));
    }

    /**
     * 共享Provider调用
     *
     * @param reasonId           原因
     * @param appPackage         应用包名
     * @param deviceLoginAccount 登录账号
     * @param value              值
     */
    public static void reportQuadEvent(String reasonId, String appPackage, String deviceLoginAccount, String value) {
        reportTrace(FindAccountLogs.buildFindShareProviderCall(
                nullToEmpty(reasonId),
                nullToEmpty(appPackage),
                nullToEmpty(deviceLoginAccount),
                nullToEmpty(value)
        ));
    }

    /**
     * 共享Provider调用结果
     *
     * @param reasonId           原因
     * @param appPackage         应用包名
     * @param deviceLoginAccount 登录账号
     * @param transactionType    事务类型
     * @param value              值
     */
    public static void reportQuintEvent(String reasonId, String appPackage, String deviceLoginAccount, String transactionType, String value) {
        reportTrace(FindAccountLogs.buildFindShareProviderCallResult(
                nullToEmpty(reasonId),
                nullToEmpty(appPackage),
                nullToEmpty(deviceLoginAccount),
                nullToEmpty(transactionType),
                nullToEmpty(value)
        ));
    }

    /**
     * 将null值转换为空字符串
     *
     * @param str 字符串
     * @return 原字符串或空字符串
     */
    public static String nullToEmpty(String str) {
        // Only null is replaced; an empty string is returned as it is.
        return str == null ? "" : str;
    }
}
