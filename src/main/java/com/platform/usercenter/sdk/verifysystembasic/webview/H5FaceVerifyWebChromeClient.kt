package com.platform.usercenter.sdk.verifysystembasic.webview

import androidx.fragment.app.Fragment
import com.platform.usercenter.uws.view.web_client.UwsWebViewChromeClient

/**
 * Chrome client of the verify page that can hand a face check to the face-verify SDK, in its
 * real-time (TRTC) mode or its older upload mode.
 */
class H5FaceVerifyWebChromeClient(fragment: Fragment) : UwsWebViewChromeClient(fragment) {

    fun enterTrtcFaceVerify() {
        WBH5FaceVerifySDK.getInstance().enterTrtcFaceVerify(fragment.activity)
    }

    fun enterOldModeFaceVerify(belowApi21: Boolean) {
        WBH5FaceVerifySDK.getInstance().enterOldModeFaceVerify(fragment.activity, belowApi21)
    }
}
