/*
 * Opens the "url" sent by the page in a browser app. The intent is a plain VIEW with the BROWSABLE
 * category; if "innerBrowser" is true it is limited to one of two browser packages. The class
 * implements JsApiExecutor.handle directly. It fails when there is no activity and reports success
 * once startActivity returns without throwing.
 */
package com.oplus.common.web.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import find.log.LogUtil2;
import app.util2.AppUtils;

import org.json.JSONObject;

@JsApi(method = "openBrowser", product = "find_phone_client", uiThread = true)
public class OpenBrowserJsExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment jsApiContext, JsApiObject jsApiObject,
                  JsApiCallback jsApiCallback) {
        Context context = jsApiContext.getActivity();
        if (context == null) {
            LogUtil2.logWarn("OpenBrowserJsExecutor",
                    "OpenBrowserJsExecutor activity not available");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "OpenBrowserJsExecutor activity not available");
            return;
        }
        String url = jsApiObject.getString("url");
        LogUtil2.logDebug("OpenBrowserJsExecutor", "url = " + url);

        Uri location = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, location);
        // BROWSABLE limits matching to activities that declare they can be opened from a link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves only normal intent matching to pick the
        // target.
        intent.setComponent(null);
        intent.setSelector(null);
        final boolean isInnerBrowser = jsApiObject.getBoolean("innerBrowser", false);
        // The first package is used when it is installed, otherwise the second one. The second is
        // not checked, so if it is missing too, startActivity throws and the catch reports a
        // failure.
        if (isInnerBrowser) {
            intent.setPackage(
                    !AppUtils.isPackageInstalled(context, "com.heytap.browser") ?
                            "com.coloros.browser" : "com.heytap.browser");
        }
        // Failures such as no activity matching the intent are turned into a callback failure
        // instead of escaping.
        try {
            context.startActivity(intent);
            jsApiCallback.success(new JSONObject());
        } catch (Exception e) {
            String msg = "OpenBrowserJsExecutor startActivity error:" + e;
            LogUtil2.logWarn("OpenBrowserJsExecutor", msg);
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
