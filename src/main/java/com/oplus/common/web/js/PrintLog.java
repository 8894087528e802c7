package com.oplus.common.web.js;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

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

@g_2(method = "printLog", product = "find_phone_client", uiThread = true)
public class PrintLog extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull d_2 jsApiContext,
                        @NonNull h_2 jsApiObject, @NonNull b_2 jsApiCallback) {
        final int level = jsApiObject.c("level", 0);
        final String tag = jsApiObject.e("tag", "h5");
        String message = jsApiObject.d("message");
        LogUtil2.logInfo("printLog", "js call printLog msg:" + jsApiObject);
        if (TextUtils.isEmpty(message)) {
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "message is empty");
            return;
        }
        switch (level) {
            case Log.DEBUG:
                LogUtil2.logDebug(tag, message);
                break;
            case Log.INFO:
                LogUtil2.logInfo(tag, message);
                break;
            case Log.WARN:
                LogUtil2.logWarn(tag, message);
                break;
            case Log.ERROR:
                LogUtil2.logError(tag, message);
                break;
            case Log.VERBOSE:
            default:
                LogUtil2.logVerbose(tag, message);
                break;
        }
        jsApiCallback.a(new JSONObject());
    }
}
