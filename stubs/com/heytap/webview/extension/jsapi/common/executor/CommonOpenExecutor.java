/*
 * Stand-in for the web-view extension SDK's common.open JS API (CommonOpenExecutor): opens another page (url, style) through the router: the web SDK's router interceptors, the last of which starts the style's page activity.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.activity.DefaultStyleFragment;
import com.heytap.webview.extension.activity.RouterData;
import com.heytap.webview.extension.activity.StyleRegister;
import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

import app.webview.WebSdk;

@JsApi(product = "common", method = "open", uiThread = true)
public class CommonOpenExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        String url = apiObject.getString("url");
        FragmentActivity activity = fragment.getActivity();
        if (TextUtils.isEmpty(url) || activity == null) {
            callback.fail(1, TextUtils.isEmpty(url) ? "url is empty" : "activity not available");
            return;
        }
        Class<? extends WebExtFragment> style = StyleRegister.INSTANCE.getFragment(apiObject.optString("style", "default"));
        Bundle ext = new Bundle();
        String title = apiObject.getString("title");
        if (!TextUtils.isEmpty(title)) {
            ext.putString("DefaultStyle.title", title);
        }
        RouterData data = new RouterData(Uri.parse(url), style != null ? style : DefaultStyleFragment.class,
                WebExtActivity.class, ext, 0);
        if (WebSdk.INSTANCE.getRouterInterceptors().intercept(activity, data)) {
            callback.success();
        } else {
            callback.fail(1, "no router took " + url);
        }
    }
}
