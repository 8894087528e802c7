/*
 * Lets the web page close its screen. An optional "message" is shown as a short toast. Then a
 * message carrying "resultData" is posted to the filter handler given by the caller, and that
 * handler's receiver does the actual closing. The toast comes before the handler check, so it
 * still appears when the call then fails for lack of a handler.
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

@JsApi(method = "onFinish", product = "find_phone_client", uiThread = true)
public class OnFinish extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        String message = jsApiObject.getString("message");
        String resultData = jsApiObject.getString("resultData");
        // If "useBackStack" is missing it defaults to false, which selects the plain finish code.
        boolean useBackStack = jsApiObject.getBoolean("useBackStack", false);
        LogUtil2.logInfo("OnFinish", "js call onFinish msg:" + jsApiObject);
        if (!TextUtils.isEmpty(message)) {
            // The application context is used, so the toast does not depend on the page's
            // activity.
            ToastUtil.showShortToast(FindMyPhoneApplication.getContext(), message);
        }

        // With no handler there is nothing to perform the finish, so the call fails and nothing is
        // posted.
        if (filterHandler == null) {
            LogUtil2.logWarn("OnFinish", "OnFinish handler == null");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "OnFinish handler == null");
            return;
        }

        // 1102: plain finish, 1107: finish through the back stack
        Message msg = Message.obtain(filterHandler,
                1102, resultData);
        // resultData travels as Message.obj for the receiver to read. For example, useBackStack
        // true with resultData "ok" posts what 1107 with obj "ok".
        filterHandler.sendMessage(useBackStack ? Message.obtain(filterHandler,
                1107, resultData) : msg);
    }
}
