/*
 * Returns the current account token to the web page as {"token": ...}. The token comes from the
 * account provider using the application context, not the page's activity, so the call does not
 * need the activity to still be alive. It implements JsApiExecutor.handle directly instead of
 * going through BaseJsApiExecutor.
 */
package com.oplus.common.web.js;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.FindMyPhoneApplication;
import find.log.LogUtil2;
import find.provider.FindProviders;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(method = "getToken", product = "find_phone_client", uiThread = false)
public class GetToken implements JsApiExecutor {

    @Override
    public void handle(JsApiFragment jsApiContext, JsApiObject jsApiObject, JsApiCallback jsApiCallback) {
        LogUtil2.logInfo("getToken", "js call getToken");
        String token = FindProviders.getAccountProvider(FindMyPhoneApplication.getContext())
                .getAccountToken(FindMyPhoneApplication.getContext());
        JSONObject json = new JSONObject();
        try {
            // If the provider returns null, JSONObject.put with a null value leaves the key out.
            // The page then gets an empty object with success, not a failure.
            json.put("token", token);
            jsApiCallback.success(json);
        } catch (JSONException e) {
            String msg = "getToken e: " + e.getMessage();
            LogUtil2.logError("getToken", msg);
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
