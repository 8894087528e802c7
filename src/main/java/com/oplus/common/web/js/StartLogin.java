/*
 * Starts the account sign-in flow from the host activity and reports the result to the page later
 * as {"code", "msg", "token"}. execute returns right after requestSignIn, and the JS callback
 * fires only when the provider calls onSignInResult. The result is built the same way as in
 * RefreshLogin; this class also logs the login state, code and message once the provider answers.
 */
package com.oplus.common.web.js;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;
import find.provider.FindProviders;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(method = "startLogin", product = "find_phone_client", uiThread = false)
public class StartLogin extends BaseJsApiExecutor {

    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        LogUtil2.logInfo("startLogin", "js call startLogin msg:" + jsApiObject);
        Activity activity = jsApiContext.getActivity();
        // The sign-in UI is started from this activity, so a missing, destroyed or finishing one
        // fails the call before the provider is involved.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtil2.logWarn("startLogin", "startLogin activity not available");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "startLogin activity not available");
            return;
        }
        // The provider is looked up with the activity as context, and the callback keeps
        // jsApiCallback alive until sign-in finishes.
        FindProviders.getAccountProvider(activity).requestSignIn(activity,
                new IAccountProvider.SignInResultCallback() {
            @Override
            public void onSignInResult(SignInAccount signInAccount) {
                JSONObject result = new JSONObject();
                String resultCode = signInAccount.resultCode;
                String resultMsg = signInAccount.resultMsg;
                // The token starts as an empty string, so a result that is not signed in still has
                // a "token" key.
                String token = "";
                // For example, isLogin true with token "t" gives
                // {"code":"200","msg":"success","token":"t"}. isLogin false keeps the provider's
                // own code and message, and the token stays "".
                if (signInAccount.isLogin) {
                    token = signInAccount.token;
                    resultCode = "200";
                    resultMsg = "success";
                }
                // Logging after the code and message are replaced means the log shows what the
                // page actually gets.
                LogUtil2.logInfo("startLogin", "onLoginResult signInAccount.isLogin:"
                        + signInAccount.isLogin + ",code:" + resultCode + ",msg:" + resultMsg);
                try {
                    // If resultCode or resultMsg is null, put drops that key from the result.
                    result.put("code", resultCode);
                    result.put("msg", resultMsg);
                    result.put("token", token);
                } catch (JSONException e) {
                    String msg = "start login return result error:" + e.getMessage();
                    LogUtil2.logError("startLogin", msg);
                    // The return after the failure skips the success call, so the page gets
                    // exactly one answer.
                    jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
                    return;
                }
                jsApiCallback.success(result);
            }
        });
    }
}
