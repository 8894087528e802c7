/*
 * Shared static helpers: a tap debounce, parsing of "lat,lng" strings, building the identifying
 * request headers, and hiding the soft keyboard.
 */
package com.oplus.findphone.client.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oplus.common.utils.ClientIdUtils;
import com.oplus.common.utils.DeviceSupportHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import find.helper.CommonUtils;

import app.util2.TextChecks;

import app.util2.LanguageUtils;

import app.network.check.DefaultNameProvider;

import find.log.LogUtil2;

public class CommonUtilities {

    public static boolean enabled = true;
    public static String defaultChannel = "baidu";
    /**
     * Holds the time of the last accepted call and is shared by every caller, so one debounce
     * window covers all of them.
     */
    public static long lastCallTime = 0l;

    /**
     * Returns false and starts a new window when more than 600 ms have passed since the last
     * accepted call. Rejected calls do not move the window, so calls at 1000, 1400 and 1700 ms
     * give false, true and false.
     */
    public static boolean isDebounced() {
        long curTime = SystemClock.elapsedRealtime();
        if (curTime - lastCallTime > 600) {
            lastCallTime = curTime;
            return false;
        }
        return true;
    }

    /**
     * "39.9,116.4" gives [39.9, 116.4]. An empty string or one without a comma gives [0, 0], parts
     * after the second are ignored, and an unparsable part becomes 0 on its own.
     */
    public static double[] parseCoordinates(String coordinateInString) {
        double[] coordinateArr = new double[]{0.0d, 0.0d};
        if (TextUtils.isEmpty(coordinateInString)) return coordinateArr;
        String[] coords = coordinateInString.split("\\,");
        if (coords.length < 2) return coordinateArr;

        coordinateArr[0] = parseCoordinate(coords[0]);
        coordinateArr[1] = parseCoordinate(coords[1]);

        return coordinateArr;
    }

    public static double parseCoordinate(String value) {
        try {
            // Text such as "abc" raises NumberFormatException, which is caught below and turns
            // into 0.
            return TextChecks.isEmptyOrNull(value) ? 0d : Double.parseDouble(value);
        } catch (Exception e) {
            LogUtil2.logError("Utilities", "parseDeviceCoordinate e=" + e);
        }
        return 0d;
    }

    /**
     * The cosv, imei and udid headers are added only when non-empty, while duid is always put. If
     * any step throws, the headers gathered so far are returned.
     */
    public static Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> params = new HashMap<>();
        try {
            String name = CommonUtils.getOsVersion();
            if (!TextUtils.isEmpty(name)) {
                params.put("cosv", name);
            }
            String imei = ClientIdUtils.getImei2(context);
            if (!TextUtils.isEmpty(imei)) {
                params.put("imei", imei);
            }

            String udid = ClientIdUtils.getDeviceIdFromRpmb2(context);
            if (!TextUtils.isEmpty(udid)) {
                params.put("udid", udid);
            }
            String guid = ClientIdUtils.getDeviceId2(context);
            params.put("duid", guid);
            // The device name is URL-encoded as UTF-8 so characters outside plain ASCII can travel
            // in a header value.
            params.put("mobileName", URLEncoder.encode(DefaultNameProvider.getMobileName(context), StandardCharsets.UTF_8.name()));
            params.put("Accept-Language", LanguageUtils.getTargetLanguage());

            params.put("X-Biz-Support", DeviceSupportHelper.buildEncryptedSupportInfo(context));

            //当前业务信息版本号 = 1
            params.put("X-Biz-FunctionVersion", "1");
        } catch (Exception e) {
            LogUtil2.logError("Utilities", "getHeader  e= " + e);
        }

        return params;
    }

    public static void hideInputMethod(View rootView) {
        // Uses the window token of the given view; when no input manager is available, nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            boolean res = imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            LogUtil2.logDebug("Utilities", "hideInputMethod, result = " + res);
        }
    }
}
