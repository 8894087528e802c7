/*
 * Stand-in for the face-verify SDK bridge (WBH5FaceVerifySDK) that the verify pages use for face checks.
 * No face-verify service here: it sets the web view up for the page and starts no face check.
 */
package com.platform.usercenter.sdk.verifysystembasic.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public final class WBH5FaceVerifySDK {

    private static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();

    private WBH5FaceVerifySDK() {
    }

    public static WBH5FaceVerifySDK getInstance() {
        return INSTANCE;
    }

    public void setWebViewSettings(WebView webView, Context context) {
        if (webView != null) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public void resetReceive() {
    }

    public void enterTrtcFaceVerify(Activity activity) {
    }

    public void enterOldModeFaceVerify(Activity activity, boolean belowApi21) {
    }
}
