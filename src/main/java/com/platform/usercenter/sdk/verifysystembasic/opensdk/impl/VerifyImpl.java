/*
 * Offers two entry points that both build an intent for VerifySystemBasicMainActivity and pass it,
 * with the caller's handler and request, to ApkInfoUtil.startAccountApk; init stores the
 * application context and logs.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessExtraParams;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * In-process verify flow: starts the SDK's own verify page (VerifySystemBasicMainActivity) with the
 * request and a Messenger to the caller's handler, packed the same way as for the account app.
 */
public class VerifyImpl {

    private static final String TAG = "VerifyImpl";

    private Context appContext;

    public void init(Context context) {
        // Keeping the application context rather than the given one avoids holding an activity
        // past its life.
        appContext = context.getApplicationContext();
        UCLogUtil.i(TAG, "init");
    }

    public void startVerifyForResult(Context activity, VerifyBusinessParamConfig param, Handler handler,
            Boolean isHalfScreenMode, VerifyBusinessExtraParams extraParams) {
        Intent intent = new Intent(activity, VerifySystemBasicMainActivity.class);
        ApkInfoUtil.INSTANCE.startAccountApk(intent, activity, handler, param, isHalfScreenMode, extraParams);
    }

    public void startTeenageVerifyForResult(Context activity, String app, String scene, String processToken,
            Handler handler) {
        // Maps app to appId, scene to businessId and processToken to userToken, and sets
        // operateType to TEENAGE_TYPE, which makes the main activity load the teenage verify page
        // instead of the standard one.
        VerifyBusinessParamConfig param = new VerifyBusinessParamConfig.Builder().appId(app).businessId(scene)
                .addUserToken(processToken).operateType(VerifySystemBasicMainActivity.TEENAGE_TYPE).create();
        Intent intent = new Intent(activity, VerifySystemBasicMainActivity.class);
        // The teenage flow always runs in half-screen mode and passes no extra parameters.
        ApkInfoUtil.INSTANCE.startAccountApk(intent, activity, handler, param, true, null);
    }
}
