/*
 * Account logout service driven by the SDK base class. requestLogoutTicket builds a find-switch
 * close request and hands it to FindSwitchOperateHelper with a callback. It then blocks on a
 * CallbackFuture until that callback completes the future. The resulting FindResult is turned into
 * a Bundle with code, subCode and msg. The other overrides report trace events or return the
 * current switch status. The lifecycle methods register and unregister the service with
 * ProcessManager.
 */
package com.oplus.findmyphone.service;

import android.os.Bundle;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;
import com.platform.sdk.accountverifyheytapsdk.AbsRemoteUCLogoutMsgService;
import find.helper.CommonUtils;
import find.helper.FindSwitchBizManager;
import find.helper.FindSwitchOperateHelper;
import find.log.LogUtil2;
import process.ProcessManager;
import app.result.Result2;
import app.startup.StartupTraceHelper;
import trace.report.TraceReporter;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class LogoutService extends AbsRemoteUCLogoutMsgService {

    private static final String TAG = "LogoutService";

    @Override
    public void onCreate() {
        LogUtil2.logDebug(TAG, "onCreate");
        super.onCreate();
        StartupTraceHelper.getInstance().reportStartup(
                "account", "account logout", "account logout");
        ProcessManager.addRunningService(this);
    }

    @Override
    public void onDestroy() {
        LogUtil2.logDebug(TAG, "onDestroy");
        ProcessManager.deleteRunningService(this);
        super.onDestroy();
    }

    @Override
    public void onReplyResult(boolean closeSwitchSuccess, Bundle bundle) {
        final String status = closeSwitchSuccess ? "success" : "failed";
        final String content = CommonUtils.bundleToString(bundle);
        TraceReporter.reportTripleEvent(status, content, content);
    }

    @Override
    public void handleSendingUid(Bundle bundle) {
        final String content = CommonUtils.bundleToString(bundle);
        TraceReporter.reportPairEvent(content, content);
    }

    @Override
    public Bundle getStatusBundle() {
        // traceId here is not the local variable created in requestLogoutTicket; it comes from the
        // superclass.
        final Bundle statusBundle = FindSwitchBizManager
                .getInstance(getApplicationContext())
                .getFindSwitch(traceId);

        // A missing switchStatus reads as -1, and a missing code reads as 0.
        final int switchStatus = statusBundle.getInt("switchStatus", -1);
        final int code = statusBundle.getInt("code");
        String msg = statusBundle.getString("msg");
        LogUtil2.logDebug(TAG, "isFindPhoneOpen switchStatus:" + switchStatus
                + ", code:" + code + ",msg:" + msg);
        TraceReporter.reportSingleEvent(CommonUtils.bundleToString(statusBundle));
        return statusBundle;
    }

    @Override
    public Bundle requestLogoutTicket(String ticket, boolean ticketIsNew, String packageName) {
        LogUtil2.logDebug(TAG, "requestFindPhoneLogout, ticket = " + ticket
                + ",ticketIsNew=" + ticketIsNew + ", packageName = " + packageName);
        Bundle bundle = new Bundle();
        FindResult findResult;
        // A fresh trace id per call is shared by the close request and by the error report in the
        // catch block.
        String traceId = TraceReporter.switchTraceId();
        try {
            // The future exists before the request is sent, so the callback can complete it from
            // any thread.
            CallbackFuture<FindResult> future = new CallbackFuture<>();
            SwitchCloseEntity switchCloseEntity = new SwitchCloseEntity();
            {
                switchCloseEntity.setTraceId(traceId);
                switchCloseEntity.setFromPackage(packageName);
                switchCloseEntity.setScene("logout");

                Result2<UserDeviceClose> userDeviceCloseResult = UserDeviceClose.createByDefault(
                        this, packageName, ticket, ticketIsNew);
                // If the close data cannot be built, the future is completed at once with that
                // failure's code and message, and no close is attempted.
                if (Result2.isFailure(userDeviceCloseResult)) {
                    deliverCloseResult(new FindResult(
                            userDeviceCloseResult.getCode(),
                            userDeviceCloseResult.getMessage()), future);
                } else {
                    switchCloseEntity.setUserDeviceClose(userDeviceCloseResult.getData());
                    FindSwitchOperateHelper.handleCloseFindSwitch(this, switchCloseEntity,
                            (closeResult, subModuleCode) -> onCloseFindSwitchResult(
                                    future, closeResult, subModuleCode));
                }
            }
            // This blocks the calling thread, with no timeout, until deliverCloseResult sets a
            // value. handleCloseFindSwitch must therefore call its callback on every path.
            findResult = future.get();
        } catch (Exception e) {
            String log = "requestFindPhoneLogout e = " + e;
            // An interruption or a throw from the helper becomes a copy of the generic exception
            // result that carries the log text. That result is also reported with the trace id.
            findResult = FindResult.ERROR_COMMON_EXCEPTION.copy();
            findResult.setSubErrMsg(log);
            LogUtil2.logWarn(TAG, log);
            TraceReporter.reportCommandResult(log, findResult, "logout",
                    traceId);
        }
        LogUtil2.logDebug(TAG, "requestFindPhoneLogout unRegisterResult:" + findResult);
        // 8041: ssoid inconsistent when closing the find switch
        if (8041 == findResult.getSubErrCode()) {
            // Only the top-level code is swapped for the ssoid-inconsistent constant; the sub code
            // 8041 and the sub message are carried over.
            FindResult tempResult = FindResult.ERROR_CLOSE_SSOID_INCONSISTENT.copy();
            tempResult.setSubErrCode(findResult.getSubErrCode());
            tempResult.setSubErrMsg(findResult.getSubErrMsg());
            bundle.putInt("code", tempResult.getErrCode());
            bundle.putInt("subCode", tempResult.getSubErrCode());
            bundle.putString("msg", tempResult.toString());
        } else {
            bundle.putInt("code", findResult.getErrCode());
            bundle.putInt("subCode", findResult.getSubErrCode());
            bundle.putString("msg", findResult.toString());
        }
        return bundle;
    }

    /**
     * subModuleCode is ignored; only the FindResult is delivered.
     */
    public static void onCloseFindSwitchResult(CallbackFuture<FindResult> future,
                                               FindResult findResult, int subModuleCode) {
        deliverCloseResult(findResult, future);
    }

    public static void deliverCloseResult(FindResult findResult,
                                          CallbackFuture<FindResult> future) {
        LogUtil2.logDebug(TAG, "closeFindSwitch findResult:" + findResult);
        // FutureTask.set takes effect only once, so a second delivery for the same future is
        // ignored.
        future.complete(findResult);
    }

    public static class CallbackFuture<V> extends FutureTask<V> {

        public CallbackFuture() {
            // The Callable only throws and is never run here, because the value is supplied solely
            // through complete.
            super(new Callable<V>() {
                @Override
                public V call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
        }

        public void complete(V v) {
            set(v);
        }
    }
}
