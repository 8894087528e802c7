package com.oplus.common.web.js;

import android.content.Intent;

import com.heytap.webview.extension.jsapi.b_2;
import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.d_2;
import com.heytap.webview.extension.jsapi.g_2;
import com.heytap.webview.extension.jsapi.h_2;

@g_2(method = "openFind", product = "find_phone_client", uiThread = true)
public class JsExecutor implements c_2 {

    @Override
    public void a(d_2 jsApiContext, h_2 jsApiObject, b_2 jsApiCallback) {
        if (jsApiContext.getActivity() == null) {
            return;
        }
        Intent intent = new Intent("com.oppo.galvetro.LAUNCHER");
        intent.setPackage("com.coloros.galvetro");
        intent.putExtra("navigate_parent_package", jsApiContext.getActivity().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jsApiContext.getActivity().startActivity(intent);
        jsApiContext.getActivity().finish();
    }
}
