package com.oplus.common.web.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.b_2;
import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.d_2;
import com.heytap.webview.extension.jsapi.g_2;
import com.heytap.webview.extension.jsapi.h_2;
import find.log.LogUtil2;
import app.util2.AppUtils;

import org.json.JSONObject;

@g_2(method = "openBrowser", product = "find_phone_client", uiThread = true)
public class OpenBrowserJsExecutor implements c_2 {
    @Override
    public void a(d_2 jsApiContext, h_2 jsApiObject,
                  b_2 jsApiCallback) {
        Context context = jsApiContext.getActivity();
        if (context == null) {
            LogUtil2.logWarn("OpenBrowserJsExecutor",
                    "OpenBrowserJsExecutor activity not available");
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "OpenBrowserJsExecutor activity not available");
            return;
        }
        String url = jsApiObject.d("url");
        LogUtil2.logDebug("OpenBrowserJsExecutor", "url = " + url);

        Uri location = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, location);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        final boolean isInnerBrowser = jsApiObject.b("innerBrowser", false);
        if (isInnerBrowser) {
            intent.setPackage(
                    !AppUtils.isPackageInstalled(context, "com.heytap.browser") ?
                            "com.coloros.browser" : "com.heytap.browser");
        }
        try {
            context.startActivity(intent);
            jsApiCallback.a(new JSONObject());
        } catch (Exception e) {
            String msg = "OpenBrowserJsExecutor startActivity error:" + e;
            LogUtil2.logWarn("OpenBrowserJsExecutor", msg);
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
