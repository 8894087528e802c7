/*
 * Closes the whole flow on the web page's request. After an optional short toast of "message", it
 * posts a bare message with code 1108 to the caller's filter handler, which does the closing.
 * Unlike OnFinish, it carries no result data and has no back-stack choice.
 */
package com.oplus.common.web.js;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;
import app.util2.ToastUtil;

@JsApi(method = "onFinishAll", product = "find_phone_client", uiThread = true)
public class OnFinishAll extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        String message = jsApiObject.getString("message");
        LogUtil2.logInfo("OnFinishAll", "js call onFinishAll msg:" + jsApiObject);
        // The toast uses the application context and is shown before the handler check, so it
        // appears even when the call then fails.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShortToast(FindMyPhoneApplication.getContext(), message);
        }
        // A null handler is reported as a failure and no message is posted.
        if (filterHandler == null) {
            LogUtil2.logWarn("OnFinishAll", "OnFinishAll handler == null");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "OnFinishAll handler == null");
            return;
        }
        // The message only sets the handler target and the code; obj stays null, so the receiver
        // gets no page data.
        filterHandler.sendMessage(Message.obtain(filterHandler,
                1108));
    }
}
