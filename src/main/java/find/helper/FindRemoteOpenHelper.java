/*
 * Handles a remote request to turn on device finding. It fetches the lock screen credential sent
 * for this device, checks its type against the local lock type and verifies it. If that passes, it
 * dispatches an open-switch request. verifyAndOpenLockPwd is the entry point: it calls
 * verifyLockPwd, posts the verification outcome to the server on a background thread through
 * reportOpenResult and sendOpenResult, and stops there on failure. On success, the switch outcome
 * returns through onOpenSwitchResult, which uploads it for an open operation via uploadFindResult.
 * queryLockPwdType and reportLockPwdType separately tell the server the local lock type and
 * whether the system can verify it.
 */
package find.helper;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.oplus.FindMyPhoneApplication;
import com.oplus.galvetro.model.bean.FindResultBean;
import com.oplus.galvetro.model.bean.GetLockScreenPwdRespBean;
import com.oplus.galvetro.model.bean.VerifyInfoBean;

import ge.LockScreenPwdHelper;

import find.log.LogUtil2;

import tracking.TrackIds;

import trace.report.TraceReporter;

import app.galvetro.request.GetLockScreenPwdRequest;
import app.galvetro.request.ReportLockScreenPwdRequest;
import app.galvetro.request.ReportRemoteOpenResultRequest;
import app.galvetro.request.ReportVerifyLockScreenPwdRequest;

import app.thread.Scheduler2;

import app.util2.SystemUtils;

/**
 * 远程打开远端手机查找的处理类
 **/
public class FindRemoteOpenHelper {
    private static final String TAG = "FindRemoteOpenHelper";

    /**
     * Holds the single shared helper; the field is created when this holder class is first
     * initialised, which happens on the first getInstance call.
     */
    public static class InstanceHolder {
        public static FindRemoteOpenHelper instance = new FindRemoteOpenHelper();

        public static FindRemoteOpenHelper get() {
            return instance;
        }
    }

    public static FindRemoteOpenHelper getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 远程打开操作结果上报云侧
     * @param verifyInfoBean 校验信息
     * @param trackId 事件追踪Id
     * @param remoteDeviceId 远端设备Id
     */
    private void reportOpenResult(VerifyInfoBean verifyInfoBean, String trackId, String remoteDeviceId) {
        // sendOpenResult makes a blocking request, so this runs only inside the background task
        // posted by verifyAndOpenLockPwd; the request's own result, success or not, is then
        // traced.
        FindResult result = sendOpenResult(verifyInfoBean, trackId, remoteDeviceId);
        TraceReporter.reportResultSimple(result, trackId);
    }

    private void postReport(FindResult findResult, String trackId, String remoteDeviceId, String scene, String language) {
        uploadFindResult(findResult, trackId, remoteDeviceId, scene, language);
    }

    /**
     * 远程打开操作结果上报云侧
     *
     * @param trackId 追踪Id
     * @param remoteDeviceId 远端设备Id
     */
    private void onOpenSwitchResult(
            String language,
            String trackId,
            String scene,
            String remoteDeviceId,
            FindResult openResult,
            int operateType
    ) {
        LogUtil2.logDebug(TAG, "verifyAndReportLockPwd remote open findResult:" + openResult + ",operateType:" + operateType + ",language:" + language);

        // Every switch outcome is traced with its scene. Only operateType 1, the open operation in
        // ResultCallback, is also uploaded, and that upload is posted to a background thread
        // because uploadFindResult is a worker-thread call.
        TraceReporter.reportResultWithExtra(openResult, trackId, scene);
        //上传开启结果到后台（1为开启操作）
        if (1 == operateType) {
            Scheduler2.postBackground(() -> postReport(openResult, trackId, remoteDeviceId, scene, language));
        }
    }

    /**
     * 校验并上报锁屏密码
     *
     * @param remoteDeviceId 远端设备Id
     * @param traceId        追踪Id
     * @return VerifyInfoBean
     */
    public final VerifyInfoBean verifyLockPwd(String remoteDeviceId, String traceId) {
        VerifyInfoBean verifyInfoBean = new VerifyInfoBean();
        verifyInfoBean.verifyResult = FindResult.ERROR_COMMON.copy();

        TraceReporter.reportUsage(traceId);

        GetLockScreenPwdRequest getLockScreenPwdRequest = new GetLockScreenPwdRequest();
        // Synchronous fetch of the credential the remote side submitted. The language is copied
        // before the success check, so every bean returned from here carries it, including the
        // failure returns.
        GetLockScreenPwdRespBean lockScreenPwdRespBean = getLockScreenPwdRequest.getLockScreenPwd(remoteDeviceId, traceId);
        String language = lockScreenPwdRespBean.data.language;
        verifyInfoBean.language = language;

        // The raw credential type string is traced before it is parsed, so an unparsable type
        // still shows up in the trace.
        TraceReporter.reportResultWithState(lockScreenPwdRespBean.findResult, traceId, lockScreenPwdRespBean.data.credentialType);

        // A failed fetch is returned as the verify result unchanged, so callers see the server's
        // own error code rather than a local one.
        if (FindResult.SUCCESS.getErrCode() != lockScreenPwdRespBean.findResult.getErrCode()) {
            verifyInfoBean.verifyResult = lockScreenPwdRespBean.findResult;
            return verifyInfoBean;
        }
        int lockPwdType = -1;
        try {
            // The type arrives as text: "3" parses to 3, while empty or non-numeric text throws
            // and is turned into an unknown-lock-type error carrying the parse message.
            lockPwdType = Integer.parseInt(lockScreenPwdRespBean.data.credentialType);
        } catch (Exception e) {
            FindResult findResult = FindResult.ERROR_REMOTE_OPEN_UNKNOWN_LOCK_PWD_TYPE.copy();
            String errMsg = "parse string lockPwdType to int error:" + e.getMessage();
            findResult.setSubErrMsg(errMsg);
            LogUtil2.logError(TAG, errMsg);
            verifyInfoBean.verifyResult = findResult;
            return verifyInfoBean;
        }
        FindResultBean currentType = LockScreenPwdHelper.getCurrentType();
        // The mismatch check runs only when the local type query succeeds; if it fails, the remote
        // type is trusted and verification goes on. For example, remote type 2 against local count
        // 2 passes, while remote 2 against local 1 returns a type-mismatch error.
        if (FindResult.SUCCESS.getErrCode() == currentType.verifyResult.getErrCode()) {
            if (currentType.count != lockPwdType) {
                FindResult findResult = FindResult.ERROR_REMOTE_OPEN_LOCK_PWD_TYPE_NOT_MATCH.copy();
                String errMsg = "input lock screen type:" + lockPwdType + ", not equal to current type:" + currentType.count;
                findResult.setSubErrMsg(errMsg);
                LogUtil2.logError(TAG, errMsg);
                verifyInfoBean.verifyResult = findResult;
                return verifyInfoBean;
            }
        }
        // buildVerifyInfo performs the actual credential check and returns a new bean, so the
        // language must be set again on it.
        VerifyInfoBean ret = LockScreenPwdHelper.buildVerifyInfo(lockScreenPwdRespBean.data.lockScreenPwd, lockPwdType);
        ret.language = lockScreenPwdRespBean.data.language;
        LogUtil2.logDebug(TAG, "verifyAndReportLockPwd ret:" + ret + "trackId:" + traceId + ",lockPwdType:" + lockPwdType);
        return ret;
    }

    /**
     * 查询当当前锁屏类型并调用API上报系统是否支持校验锁屏密码
     * 1、查询当前锁屏密码类型，系统不支持校验时类型为-2
     * 2、当前锁屏密码类型和API支持类型一起作为参数消息到调用云API上报
     *
     * @param traceId        事件追踪Id
     * @param remoteDeviceId 远端设备Id
     */
    public void queryLockPwdType(final String traceId, final String remoteDeviceId) {
        // Both branches end in reportLockPwdType and differ only in where the type bean comes
        // from; the local type is queried only when the system can verify.
        boolean isOsSupport = LockScreenPwdHelper.isOsSupportVerify();
        if (!isOsSupport) {
            FindResultBean currentType = new FindResultBean();
            currentType.count = -2;
            currentType.verifyResult = FindResult.ERROR_SYS_NOT_SUPPORT_VERIFY_LOCK_PWD.copy();
            reportLockPwdType(traceId, remoteDeviceId, isOsSupport, currentType);
        } else {
            FindResultBean currentType = LockScreenPwdHelper.getCurrentType();
            reportLockPwdType(traceId, remoteDeviceId, isOsSupport, currentType);
        }
    }

    /**
     * 上报锁屏密码类型
     *
     * @param traceId        事件追踪Id
     * @param remoteDeviceId 远端设备Id
     * @param isOsSupport    系统是否支持校验锁屏密码
     * @param currentType    当前锁屏类型
     */
    public final void reportLockPwdType(final String traceId, final String remoteDeviceId, boolean isOsSupport, FindResultBean currentType) {
        // The secure-lock flag is sent as "1" or "0" independently of the type, so a device with a
        // lock the system cannot verify can report "1" together with type "-2".
        boolean isDeviceSecure = SystemUtils.isDeviceSecure2(FindMyPhoneApplication.getAppContext());
        String isDeviceEnableLockPassword = isDeviceSecure ? "1" : "0";
        String lockPwdType = String.valueOf(currentType.count);
        LogUtil2.logDebug(TAG, "reportLockPwdType trackId:" + traceId + ",isOsSupport:" + isOsSupport + ",type:" + currentType.count + ",queryResult:" + currentType.verifyResult);

        // The local type query result and the server report result are traced as two separate
        // events.
        TraceReporter.reportResultWithMessage(currentType.verifyResult, traceId);

        ReportLockScreenPwdRequest req = new ReportLockScreenPwdRequest();
        FindResult reportRet = req.reportLockScreenPwd(remoteDeviceId, isDeviceEnableLockPassword, lockPwdType, isOsSupport, traceId);

        LogUtil2.logDebug(TAG, "reportLockPwdType to server trackId:" + traceId + ",reportRet:" + reportRet);

        TraceReporter.reportResultEvent(reportRet, traceId);
    }

    /**
     * 上传远端操作的查找结果
     *
     * @param findResult     查找结果
     * @param traceId        事件追踪Id
     * @param remoteDeviceId 远端设备Id
     * @param scene          操作的场景
     * @param language       传递过来的操作语言
     */
    @WorkerThread
    public final void uploadFindResult(FindResult findResult, String traceId, String remoteDeviceId, String scene, String language) {
        //远端设备数量
        String remoteDeviceCount = "0";
        //失败原因
        String errCode = String.valueOf(findResult.getSubErrCode());
        //弹窗信息
        String popupInfo = "";
        // The sub error code, not the main one, is sent as the failure reason along with the sub
        // error message. The device count field is "0" on every call.
        String subErrMsg = findResult.getSubErrMsg();
        //开启结果（0成功，1失败）
        String result = "1";
        // Success is judged by the main error code. Success sends result "0" with empty popup
        // text; any other code sends "1" plus the toast text built for the given language.
        if (FindResult.SUCCESS.getErrCode() == findResult.getErrCode()) {
            popupInfo = "";
            result = "0";
        } else {
            popupInfo = OpenCloseToast.getToastMsg(true, false, findResult, language);
        }

        ReportRemoteOpenResultRequest req2 = new ReportRemoteOpenResultRequest();
        FindResult reportRemotePhoneResultRet = req2.reportRemoteOpenResult(remoteDeviceId, remoteDeviceCount, traceId, result, errCode, subErrMsg, popupInfo);
        TraceReporter.reportResultWithAction(reportRemotePhoneResultRet, traceId, scene);
    }

    /**
     * 发送远程打开锁屏密码的校验结果到云侧
     *
     * @param verifyInfoBean 校验信息
     * @param traceId        事件追踪Id
     * @param remoteDeviceId 远端设备Id
     */
    @WorkerThread
    public final FindResult sendOpenResult(VerifyInfoBean verifyInfoBean, String traceId, String remoteDeviceId) {
        //失败时为当前时间加超时时长
        String errorNo = "";
        //远程打开结果（0成功，1失败）
        String openResult = "0";
        // Success leaves errorNo empty. On failure, errorNo is an absolute time in milliseconds:
        // with now at 1000000 and a timeout of 30000, it is "1030000".
        if (verifyInfoBean.verifyResult.getErrCode() == FindResult.SUCCESS.getErrCode()) {
            errorNo = "";
            openResult = "0";
        } else {
            errorNo = String.valueOf(System.currentTimeMillis() + verifyInfoBean.timeout);
            openResult = "1";
        }
        ReportVerifyLockScreenPwdRequest req = new ReportVerifyLockScreenPwdRequest();
        // The whole verify result, as its string form, goes along as the detail field.
        return req.reportVerifyLockScreenPwd(remoteDeviceId, openResult, errorNo, traceId, verifyInfoBean.verifyResult.toString());
    }

    /**
     * 验证并开启查找手机
     *
     * @param traceId        事件追踪Id
     * @param remoteDeviceId 远端设备Id
     */
    public void verifyAndOpenLockPwd(final String traceId, final String remoteDeviceId) {
        LogUtil2.logDebug(TAG, "verifyAndReportLockPwd trackId:" + traceId + ",remoteDeviceId:" + remoteDeviceId);
        //校验并上报锁屏密码
        VerifyInfoBean verifyInfoBean = verifyLockPwd(remoteDeviceId, traceId);
        LogUtil2.logDebug(TAG, "verifyAndReportLockPwd ret:" + verifyInfoBean + "trackId:" + traceId + ",remoteDeviceId:" + remoteDeviceId);
        // The outcome is traced with its timeout, and the server report is posted before the
        // failure check below, so failed verifications are reported too.
        TraceReporter.reportResultWithDuration(verifyInfoBean.verifyResult, traceId, verifyInfoBean.timeout);

        //上报远程打开校验结果
        Scheduler2.postBackground(() -> reportOpenResult(verifyInfoBean, traceId, remoteDeviceId));

        // Only a successful verification goes on to open the switch.
        if (verifyInfoBean.verifyResult.getErrCode() != FindResult.SUCCESS.getErrCode()) {
            return;
        }

        //打开查找手机

        Context context = FindMyPhoneApplication.getAppContext();

        final String scene = "remoteOpen";
        TraceReporter.reportTrace(TrackIds.buildTurnOnClick("1", scene, traceId, ""));

        // Captured here so that the later upload in onOpenSwitchResult builds its popup text in
        // the language of the remote request.
        final String frontLanguage = verifyInfoBean.language;

        SwitchOpenEntity switchOpenRequest = new SwitchOpenEntity();
        switchOpenRequest.setTraceId(traceId);
        switchOpenRequest.setFromPackage(context.getPackageName());
        switchOpenRequest.setScene(scene);
        // The callback passes the switch result and operate type, together with the captured
        // language, scene and device id, on to onOpenSwitchResult.
        FindSwitchOperateHelper.handleOpenFindSwitch(context, switchOpenRequest, (findResult, operateType) -> {
            onOpenSwitchResult(
                    frontLanguage,
                    traceId,
                    scene,
                    remoteDeviceId,
                    findResult,
                    operateType
            );
        });
    }
}
