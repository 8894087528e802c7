/*
 * Receives the result of the account binding started by VerifyRunnable and reads the fragment,
 * context, scene and trace id back from that runnable. Each outcome clears the fragment's
 * mIsOpenFinding. Failure and cancel report a detailed result under the runnable's scene and trace
 * id. Success calls relOpenFindPhone, which arms the timeout and opens the switch.
 */
package com.oplus.findphone.client.map;

import android.text.TextUtils;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;

import find.log.LogUtil2;

import trace.report.TraceReporter;

import app.util2.ToastUtil;

public class OpenVerifyCallback implements IAccountProvider.VerifyCallback {
    public final VerifyRunnable runnable;

    public OpenVerifyCallback(VerifyRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onVerifyFailure(String code, String errorMsg) {
        String error = "verify fail, code = " + code + ", errorMsg  = " + errorMsg;
        LogUtil2.logDebug("BootOpeningPanelFragment", error);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(runnable.context, errorMsg);
        }

        this.runnable.fragment.mIsOpenFinding = false;
        // The sub-message is set on the copy() result rather than on ERROR_ACCOUNT_VERIFY_FAIL
        // itself. The cancel branch changes nothing, so it uses its constant directly.
        FindResult result = FindResult.ERROR_ACCOUNT_VERIFY_FAIL.copy();
        result.setSubErrMsg(error);
        TraceReporter.reportDetailedResult(code, result, this.runnable.fragment.mAppContext, "",
                this.runnable.scene, this.runnable.traceId);
    }

    @Override
    public void onVerifyCancel() {
        LogUtil2.logDebug("BootOpeningPanelFragment", "verify cancel!");
        this.runnable.fragment.mIsOpenFinding = false;
        FindResult result = FindResult.ERROR_ACCOUNT_VERIFY_CANCEL;
        TraceReporter.reportDetailedResult("" + result.getErrCode(), result, this.runnable.fragment.mAppContext, "",
                this.runnable.scene, this.runnable.traceId);
    }

    @Override
    public void onVerifySuccess(String accountNo) {
        LogUtil2.logDebug("BootOpeningPanelFragment", "verify success, no = " + accountNo);
        this.runnable.fragment.mIsOpenFinding = false;
        this.runnable.fragment.relOpenFindPhone(runnable.context, runnable.scene, runnable.traceId);
    }
}
