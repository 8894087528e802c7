/*
 * Reads the app version name once, when the object is built, and gives it to the trace pipeline as
 * a one-entry map under the key app_version.
 */
package com.coloros.galvetro.trace;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import api.Interceptor;
import app.util2.AppUtils;

/**
 * Stamps each trace event with the app version that sent it.
 */
public class AppVersionInterceptor implements Interceptor {
    private final String appVersion;

    public AppVersionInterceptor(Context context) {
        // Read once, so every event passed through this instance carries the same version text.
        appVersion = AppUtils.getAppVersionName(context);
    }

    @Override
    public Map<String, String> intercept(Map<String, String> trackMap) {
        return Collections.singletonMap("app_version", appVersion);
    }
}
