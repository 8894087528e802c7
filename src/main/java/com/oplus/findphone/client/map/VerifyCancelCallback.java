/*
 * Handles the account verification started by the set-password dialog's confirm button. On success
 * it forwards the stored trace key and "main_click" to runRelOpenFindPhone, which opens the
 * switch. Failure shows a toast when the error message is non-empty, and both failure and cancel
 * post STATUS_IDLE. Unlike VerifyResultCallback, it sends no result report.
 */
package com.oplus.findphone.client.map;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;

import find.log.LogUtil2;

import app.util2.ToastUtil;

public class VerifyCancelCallback implements IAccountProvider.VerifyCallback {

    public final FindPhoneSwitchController controller;
    public final String traceKey;
    public final String trackId;
    /**
     * This is the context confirmSetPassword captured, and it is used only for the failure toast.
     */
    public final Context context;

    public VerifyCancelCallback(FindPhoneSwitchController controller, String traceKey, String trackId, Context context) {
        this.controller = controller;
        this.traceKey = traceKey;
        this.trackId = trackId;
        this.context = context;
    }

    @Override
    public void onVerifySuccess(String no) {
        LogUtil2.logDebug(FindPhoneSwitchController.TAG, "verify success, no = " + no);
        // This success path does not post IDLE itself; the open request's result callback does
        // that later.
        FindPhoneSwitchController.runRelOpenFindPhone(controller, traceKey, "main_click", trackId);
    }

    @Override
    public void onVerifyFailure(String code, String errorMsg) {
        LogUtil2.logDebug(FindPhoneSwitchController.TAG, "verify fail, code = " + code + ", errorMsg = " + errorMsg);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showLongToast(context, errorMsg);
        }
        FindPhoneSwitchController.setStatus(controller, FindPhoneSwitchController.STATUS_IDLE);
    }

    @Override
    public void onVerifyCancel() {
        LogUtil2.logDebug(FindPhoneSwitchController.TAG, "verify cancel!");
        FindPhoneSwitchController.setStatus(controller, FindPhoneSwitchController.STATUS_IDLE);
    }
}
