/*
 * Stand-in for the web-view extension SDK's common.network_state JS API (CommonNetworkStateExecutor): whether the device is online, and on which transport.
 */
package com.heytap.webview.extension.jsapi.common.executor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

@JsApi(product = "common", method = "network_state")
public class CommonNetworkStateExecutor implements JsApiExecutor {
    @Override
    public void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            callback.fail(1, "activity not available");
            return;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            String type = "none";
            if (caps != null) {
                type = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                        : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "other";
            }
            JSONObject data = new JSONObject();
            data.put("connected", caps != null);
            data.put("type", type);
            callback.success(data);
        } catch (Exception e) {
            callback.fail(1, "network_state: " + e);
        }
    }
}
