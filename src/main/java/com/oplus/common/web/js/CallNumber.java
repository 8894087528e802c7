/*
 * Opens the phone dialer with a number sent by the web page and reports the result through the JS
 * callback. The call fails before any intent is built if the "number" field is empty, or if the
 * host activity is missing, destroyed or finishing. Every rejection, and any exception thrown
 * while launching, is reported with the common exception sub-error code.
 */
package com.oplus.common.web.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import org.json.JSONObject;

@JsApi(method = "callNumber", product = "find_phone_client", uiThread = true)
public class CallNumber extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        String number = jsApiObject.getString("number");
        LogUtil2.logInfo("callNumber", "js call callNumber data:" + jsApiObject);
        if (TextUtils.isEmpty(number)) {
            LogUtil2.logWarn("callNumber", "callNumber number is empty");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "callNumber number is empty");
            return;
        }

        Activity activity = jsApiContext.getActivity();
        // A destroyed or finishing activity should not start another screen, so these states fail
        // the call instead of trying the launch.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtil2.logWarn("callNumber", "callNumber activity not available");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "callNumber activity not available");
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in. The user still places
            // the call, so this path needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is added to the tel scheme unchanged; for example "123" becomes
            // "tel:123".
            intent.setData(Uri.parse("tel:" + number));
            activity.startActivity(intent);
            // Success carries an empty JSON object and only means the dialer activity was started.
            jsApiCallback.success(new JSONObject());
        } catch (Exception e) {
            String msg = "callNumber error:" + e.getMessage();
            LogUtil2.logError("callNumber", msg);
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
