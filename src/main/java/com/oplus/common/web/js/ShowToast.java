package com.oplus.common.web.js;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.b_2;
import com.heytap.webview.extension.jsapi.d_2;
import com.heytap.webview.extension.jsapi.g_2;
import com.heytap.webview.extension.jsapi.h_2;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;
import app.util2.ToastUtil;

import org.json.JSONObject;

@g_2(method = "showToast", product = "find_phone_client", uiThread = true)
public class ShowToast extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull d_2 jsApiContext,
                        @NonNull h_2 jsApiObject, @NonNull b_2 jsApiCallback) {
        boolean isShortDuration = jsApiObject.b("isShort", true);
        String message = jsApiObject.d("message");
        LogUtil2.logInfo("ShowToast", "js call showToast msg:" + jsApiObject);
        if (TextUtils.isEmpty(message)) {
            LogUtil2.logWarn("ShowToast", "showToast message is empty");
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "showToast message is empty");
            return;
        }

        Activity activity = jsApiContext.getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtil2.logWarn("ShowToast", "ShowToast activity not available");
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "ShowToast activity not available");
            return;
        }

        if (isShortDuration) {
            ToastUtil.showShortToast(activity, message);
        } else {
            ToastUtil.showLongToast(activity, message);
        }
        jsApiCallback.a(new JSONObject());
    }
}
