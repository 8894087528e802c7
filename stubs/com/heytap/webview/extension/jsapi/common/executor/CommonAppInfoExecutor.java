/*
 * Stand-in for the web-view extension SDK's common.app_info JS API (CommonAppInfoExecutor): the app's package name, version name and version code.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

@JsApi(product = "common", method = "app_info")
public class CommonAppInfoExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            callback.fail(1, "activity not available");
            return;
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            JSONObject data = new JSONObject();
            data.put("packageName", info.packageName);
            data.put("versionName", info.versionName);
            data.put("versionCode", info.getLongVersionCode());
            callback.success(data);
        } catch (Exception e) {
            callback.fail(1, "app_info: " + e);
        }
    }
}
