/*
 * Shows a toast with the page's "message" through the host activity; it is short unless "isShort"
 * is false. The empty-message check runs before the activity check, and either one fails the call.
 */
package com.oplus.common.web.js;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;
import app.util2.ToastUtil;

import org.json.JSONObject;

@JsApi(method = "showToast", product = "find_phone_client", uiThread = true)
public class ShowToast extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        // If "isShort" is missing it counts as true, so the default is a short toast.
        boolean isShortDuration = jsApiObject.getBoolean("isShort", true);
        String message = jsApiObject.getString("message");
        LogUtil2.logInfo("ShowToast", "js call showToast msg:" + jsApiObject);
        if (TextUtils.isEmpty(message)) {
            LogUtil2.logWarn("ShowToast", "showToast message is empty");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "showToast message is empty");
            return;
        }

        Activity activity = jsApiContext.getActivity();
        // The toast uses the activity as its context, so a missing, destroyed or finishing
        // activity fails the call instead.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtil2.logWarn("ShowToast", "ShowToast activity not available");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "ShowToast activity not available");
            return;
        }

        // For example, {"message":"Saved","isShort":false} shows a long toast, while leaving out
        // isShort shows a short one.
        if (isShortDuration) {
            ToastUtil.showShortToast(activity, message);
        } else {
            ToastUtil.showLongToast(activity, message);
        }
        // Success means the toast was requested, not that it was seen.
        jsApiCallback.success(new JSONObject());
    }
}
