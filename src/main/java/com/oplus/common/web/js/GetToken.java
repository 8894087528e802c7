package com.oplus.common.web.js;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.b_2;
import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.d_2;
import com.heytap.webview.extension.jsapi.g_2;
import com.heytap.webview.extension.jsapi.h_2;
import com.oplus.FindMyPhoneApplication;
import find.log.LogUtil2;
import find.provider.FindProviders;

import org.json.JSONException;
import org.json.JSONObject;

@g_2(method = "getToken", product = "find_phone_client", uiThread = false)
public class GetToken implements c_2 {

    @Override
    public void a(d_2 jsApiContext, h_2 jsApiObject, b_2 jsApiCallback) {
        LogUtil2.logInfo("getToken", "js call getToken");
        String token = FindProviders.getAccountProvider(FindMyPhoneApplication.getContext())
                .getAccountToken(FindMyPhoneApplication.getContext());
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            jsApiCallback.a(json);
        } catch (JSONException e) {
            String msg = "getToken e: " + e.getMessage();
            LogUtil2.logError("getToken", msg);
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
