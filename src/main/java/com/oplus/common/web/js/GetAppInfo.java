/*
 * Answers a web page's question about installed apps. It reads "packageNameList", an array of
 * objects that each hold a "packageName", and looks each one up in the host activity's package
 * manager. Checks run in this order, and each one ends the call with a failure: the list is
 * missing or not an array, the list is empty, the activity is unusable. Each lookup stands alone,
 * so the success payload {"appInfos": [...]} holds only the entries that resolved and may be an
 * empty array.
 */
package com.oplus.common.web.js;

import android.content.pm.PackageInfo;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns package name, version code and version name of each requested package
 * that is installed; packages that cannot be resolved are skipped.
 */
@JsApi(method = "getAppInfo", product = "find_phone_client", uiThread = false)
public class GetAppInfo extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull JsApiFragment jsApiContext,
                        @NonNull JsApiObject jsApiObject, @NonNull JsApiCallback jsApiCallback) {
        LogUtil2.logInfo("GetAppInfo", "js call getAppInfo msg:" + jsApiObject);
        JSONArray packageNameList;
        JSONObject params = jsApiObject.getPayload();
        try {
            // getJSONArray throws JSONException both when the key is absent and when its value is
            // not an array, so both cases reach the same failure.
            packageNameList = params.getJSONArray("packageNameList");
        } catch (JSONException e) {
            String msg = "getAppInfo invalid parameter:" + jsApiObject;
            LogUtil2.logWarn("GetAppInfo", msg);
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
            return;
        }
        int length = packageNameList.length();
        // An empty list fails outright instead of returning an empty appInfos array. An empty
        // result can still happen later, when none of the listed packages resolves.
        if (length == 0) {
            LogUtil2.logWarn("GetAppInfo", "getAppInfo packageName list is empty");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "getAppInfo packageName list is empty");
            return;
        }
        FragmentActivity activity = jsApiContext.getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtil2.logWarn("GetAppInfo",
                    "getAppInfo activity not available");
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "getAppInfo activity not available");
            return;
        }

        JSONObject responseData = new JSONObject();
        JSONArray appInfos = new JSONArray();
        // Each element gets its own try, so one bad entry does not drop the others. For example,
        // if three entries are sent and the second names a package that is not installed, the
        // response holds two objects, in their original order.
        for (int i = 0; i < length; i++) {
            try {
                // An element that is not an object, or has no "packageName", throws here and is
                // skipped with a warning, like an unresolved package.
                JSONObject data = packageNameList.getJSONObject(i);
                String packageName = data.getString("packageName");
                // getPackageInfo throws NameNotFoundException for a package it cannot find, and
                // the catch below turns that into a skipped index.
                PackageInfo info = activity.getPackageManager()
                        .getPackageInfo(packageName, 0);
                String versionName = info.versionName;
                // getLongVersionCode gives the full 64-bit version code, so the JSON value is a
                // long.
                long versionCode = info.getLongVersionCode();
                JSONObject result = new JSONObject();
                result.put("packageName", packageName);
                result.put("versionCode", versionCode);
                result.put("versionName", versionName);
                appInfos.put(result);
            } catch (Exception e) {
                LogUtil2.logWarn("GetAppInfo",
                        "getAppInfo convert data error index:" + i + ", error:" + e);
            }
        }
        // Building the wrapper is guarded, so a failure there still reaches the page as a failure
        // and the callback is always answered.
        try {
            responseData.put("appInfos", appInfos);
            jsApiCallback.success(responseData);
        } catch (Exception e) {
            String msg = "GetAppInfo make up return data error:" + e;
            LogUtil2.logWarn("GetAppInfo", msg);
            jsApiCallback.fail(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(), msg);
        }
    }
}
