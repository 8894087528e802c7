/*
 * Handles the account verification that verifyAndRelOperate starts when the password state is
 * empty. It keeps the request's trackId, scene, fromPackage and direction so that success can
 * forward them, together with the verification's no, to relOperateFindPhone. The result callback
 * there posts STATUS_IDLE later. Failure and cancel report a detailed result and then post
 * STATUS_IDLE directly.
 */
package com.oplus.findphone.client.map;

import android.text.TextUtils;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;

import find.log.LogUtil2;

import trace.report.TraceReporter;

import app.util2.ToastUtil;

public class VerifyResultCallback implements IAccountProvider.VerifyCallback {

    public final FindPhoneSwitchController controller;
    public final String trackId;
    public final String scene;
    public final String fromPackage;
    /**
     * Decides whether a successful verification opens or closes the switch. It does not change the
     * report kind, which is always a detailed result.
     */
    public final boolean isOpen;

    public VerifyResultCallback(FindPhoneSwitchController controller, String trackId,
                                String scene, String fromPackage, boolean isOpen) {
        this.controller = controller;
        this.trackId = trackId;
        this.scene = scene;
        this.fromPackage = fromPackage;
        this.isOpen = isOpen;
    }

    @Override
    public void onVerifySuccess(String no) {
        LogUtil2.logDebug(FindPhoneSwitchController.TAG, "verify success, no = " + no);
        FindPhoneSwitchController.runRelOperateFindPhone(controller, trackId, scene, fromPackage, isOpen, no);
    }

    @Override
    public void onVerifyFailure(String code, String errorMsg) {
        // The message carries both the code and the error text. It is logged and attached as the
        // sub-message, while the toast shows only a non-empty error text.
        String msg = "verify fail, code = " + code + ", errorMsg  = " + errorMsg;
        LogUtil2.logDebug(FindPhoneSwitchController.TAG, msg);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showLongToast(FindPhoneSwitchController.getContext(controller), errorMsg);
        }
        FindResult result = FindResult.ERROR_ACCOUNT_VERIFY_FAIL.copy();
        result.setSubErrMsg(msg);

        // The verifier's code is sent as the error value, and trackId fills the last argument.
        TraceReporter
                .reportDetailedResult(code, result,
                        FindPhoneSwitchController.getContext(controller), "", scene, trackId);
        FindPhoneSwitchController.setStatus(controller, FindPhoneSwitchController.STATUS_IDLE);
    }

    @Override
    public void onVerifyCancel() {
        LogUtil2.logDebug(FindPhoneSwitchController.TAG, "verify cancel!");
        FindResult result = FindResult.ERROR_ACCOUNT_VERIFY_CANCEL;
        // The error value is the cancel constant's own code converted to a string, because the
        // verifier supplies no code here.
        TraceReporter.reportDetailedResult(result.getErrCode() + "", result,
                FindPhoneSwitchController.getContext(controller), "", scene, trackId);
        FindPhoneSwitchController.setStatus(controller, FindPhoneSwitchController.STATUS_IDLE);
    }
}
