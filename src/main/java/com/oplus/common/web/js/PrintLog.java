/*
 * Sends a log line from the web page into the app's LogUtil2 logging at the level the page asks
 * for. "level" uses android.util.Log priority constants, and "tag" defaults to "h5". An empty
 * message fails the call, and only the request line itself is logged.
 */
package com.oplus.common.web.js;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;

import org.json.JSONObject;

@JsApi(method = "printLog", product = "find_phone_client", uiThread = true)
public class PrintLog extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        // A missing level reads as 0, which matches no case and falls through to verbose.
        final int level = jsApiObject.getInt("level", 0);
        final String tag = jsApiObject.optString("tag", "h5");
        String message = jsApiObject.getString("message");
        // The whole request is logged at info before it is checked, so even rejected calls leave a
        // trace.
        LogUtil2.logInfo("printLog", "js call printLog msg:" + jsApiObject);
        if (TextUtils.isEmpty(message)) {
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "message is empty");
            return;
        }
        // The mapping uses Log's constants: VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6. So level
        // 5 goes to logWarn, while 7 or any other unknown value is logged as verbose.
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
        // Success returns an empty object once the line has been handed to the logger.
        jsApiCallback.success(new JSONObject());
    }
}
