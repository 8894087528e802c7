/*
 * Handles the startOperateVerify JavaScript call from a web page: it checks the sceneId and the
 * hosting activity, asks the account provider to verify the account, and turns each verification
 * outcome into a JSON reply. execute checks the input and starts verification. Each provider
 * outcome, and any exception thrown while starting, goes through sendResult, which builds a
 * code/msg/ticketNo object and passes it to the JS callback. Input errors found before
 * verification starts are reported with callback.fail instead.
 */
package com.oplus.common.web.js;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.common.web.BaseJsApiExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import find.log.LogUtil2;
import find.provider.FindProviders;

@JsApi(method = "startOperateVerify", product = "find_phone_client", uiThread = false)
public class StartOperateVerify extends BaseJsApiExecutor {
    /**
     * Sends every outcome, failures and cancels included, through callback.success, so a failed
     * verification still reaches the page as a success reply with its error in the code field. A
     * null callback is only logged and the result is dropped.
     */
    public final void sendResult(String retCode, String retMsg, String ticketNo, JsApiCallback callback) {
        if (callback == null) {
            LogUtil2.logError("startOperateVerify", "callback is null");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", retCode);
            json.put("msg", retMsg);
            json.put("ticketNo", ticketNo);
        } catch (JSONException e) {
            String err = "make return result error:" + e.getMessage();
            LogUtil2.logError("startOperateVerify", err);
            callback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), err);
            return;
        }
        callback.success(json);
    }
    @Override
    public void execute(@Nullable Handler handler, @NonNull JsApiFragment jsApiContext, @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback callback) {
        LogUtil2.logInfo("startOperateVerify", "js call startOperateVerify msg:" + jsApiObject);
        // sceneId is required and checked below, while requestCode is optional and is passed
        // unchanged to verifyAccount.
        String scene = jsApiObject.getString("sceneId");
        String requestCode = jsApiObject.optString("requestCode", "20001");
        if (TextUtils.isEmpty(scene)) {
            LogUtil2.logWarn("startOperateVerify", "startOperateVerify scene id is empty");
            callback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), "startOperateVerify scene id is empty");
            return;
        }
        final Activity curActivity = jsApiContext.getActivity();
        // The activity is handed to verifyAccount, so a missing, destroyed or finishing one fails
        // here and verification never starts.
        if (curActivity == null || curActivity.isDestroyed() || curActivity.isFinishing()) {
            LogUtil2.logWarn("startOperateVerify", "startOperateVerify activity not available");
            callback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), "startOperateVerify activity not available");
            return;
        }
        try {
            FindProviders.getAccountProvider(curActivity).verifyAccount(curActivity, requestCode, scene,
                    new IAccountProvider.VerifyCallback() {
                        @Override
                        public void onVerifyFailure(String retCode, String retMsg) {
                            // Forwards the provider's own code and message unchanged, with an
                            // empty ticket.
                            LogUtil2.logDebug("startOperateVerify", "StartOperateVerify onVerifyFail errCode:" + retCode);
                            sendResult(retCode, retMsg, "", callback);
                        }

                        @Override
                        public void onVerifyCancel() {
                            LogUtil2.logDebug("startOperateVerify", "StartOperateVerify onVerifyCancel");
                            FindResult findResult = FindResult.ERROR_ACCOUNT_VERIFY_CANCEL;
                            // A cancel becomes the ERROR_ACCOUNT_VERIFY_CANCEL sub-code, sent as a
                            // string so it matches the code type of the other outcomes.
                            sendResult(String.valueOf(findResult.getSubErrCode()), findResult.getSubErrMsg(), "", callback);
                        }

                        @Override
                        public void onVerifySuccess(String ticketNo) {
                            LogUtil2.logDebug("startOperateVerify", "onVerifySuccess is ticketNo empty:" + TextUtils.isEmpty(ticketNo));
                            // "200" marks success, but only while a ticket is present. For
                            // example, a ticketNo of "" changes the code to the ticket-empty
                            // sub-code, and the empty ticket is still sent.
                            String errCode = "200";
                            String errMsg = "success";
                            if (TextUtils.isEmpty(ticketNo)) {
                                FindResult findResult = FindResult.ERROR_ACCOUNT_VERIFY_TICKET_NO_EMPTY;
                                errCode = String.valueOf(findResult.getSubErrCode());
                                errMsg = findResult.getSubErrMsg();
                            }
                            sendResult(errCode, errMsg, ticketNo, callback);
                        }
                    });
        } catch (Exception e) {
            String err = "startOperateVerifyCommon happen an e=" + e;
            LogUtil2.logError("startOperateVerify", err);
            sendResult(String.valueOf(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode()), err, "", callback);
        }
    }

}
