package com.oplus.common.web.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import org.json.JSONObject;

@g_2(method = "callNumber", product = "find_phone_client", uiThread = true)
public class CallNumber extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull d_2 jsApiContext,
                        @NonNull h_2 jsApiObject, @NonNull b_2 jsApiCallback) {
        String number = jsApiObject.d("number");
        LogUtil2.logInfo("callNumber", "js call callNumber data:" + jsApiObject);
        if (TextUtils.isEmpty(number)) {
            LogUtil2.logWarn("callNumber", "callNumber number is empty");
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "callNumber number is empty");
            return;
        }

        Activity activity = jsApiContext.getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtil2.logWarn("callNumber", "callNumber activity not available");
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "callNumber activity not available");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            activity.startActivity(intent);
            jsApiCallback.a(new JSONObject());
        } catch (Exception e) {
            String msg = "callNumber error:" + e.getMessage();
            LogUtil2.logError("callNumber", msg);
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
