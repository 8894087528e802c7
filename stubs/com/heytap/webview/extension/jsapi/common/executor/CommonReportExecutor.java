/*
 * Stand-in for the web-view extension SDK's common.report JS API (CommonReportExecutor): writes the page's statistics event to the log (the statistics SDK is not here).
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

@JsApi(product = "common", method = "report")
public class CommonReportExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        String event = apiObject.getString("eventId");
        if (TextUtils.isEmpty(event)) {
            callback.fail(1, "eventId is empty");
            return;
        }
        Log.i("WebReport", event + " " + apiObject);
        callback.success();
    }
}
