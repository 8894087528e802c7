/*
 * Opens a deep link sent as "dpUrl" by firing a VIEW intent with the BROWSABLE category, so
 * whichever installed app claims the link handles it. An empty dpUrl or an unusable activity is
 * rejected first. Parsing and launching share one try, so a failed launch is reported through the
 * callback. Unlike openBrowser, the intent is never tied to a package.
 */
package com.oplus.common.web.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;

import org.json.JSONObject;

@JsApi(method = "openDpPage", product = "find_phone_client", uiThread = true)
public class OpenDpPage extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        String url = jsApiObject.getString("dpUrl");
        LogUtil2.logInfo("openDpPage", "js call openDpPage data:" + jsApiObject);
        // Checking for empty input first means a bad request fails without touching the activity.
        if (TextUtils.isEmpty(url)) {
            LogUtil2.logWarn("openDpPage", "openDpPage dpUrl is empty");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "openDpPage dpUrl is empty");
            return;
        }

        Activity activity = jsApiContext.getActivity();
        // A destroyed or finishing activity should not start another screen, so these states fail
        // the call.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtil2.logWarn("openDpPage", "callNumber activity not available");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "callNumber activity not available");
            return;
        }
        try {
            // Uri.parse does not check the link. A malformed or unclaimed link only fails when
            // startActivity finds no match.
            Uri location = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, location);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves only normal intent matching to pick the
            // receiving app.
            intent.setComponent(null);
            intent.setSelector(null);

            activity.startActivity(intent);
            jsApiCallback.success(new JSONObject());
        } catch (Exception e) {
            String msg = "callNumber error:" + e.getMessage();
            LogUtil2.logError("openDpPage", msg);
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
