/*
 * Builds the request for a new picture captcha from a token; getUrl points at the base64-captcha
 * endpoint.
 */
package com.oplus.usercenter.sdk.findphoneverify.download;

import com.heytap.usercenter.accountsdk.http.UCBaseRequest;

public class UCBootVerifyPicCaptchaRequest extends UCBaseRequest {
    public long timestamp;
    public String token;

    public UCBootVerifyPicCaptchaRequest(String token) {
        this.token = token;
        // The time is taken once, at construction, so a reused request keeps its first timestamp.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String getUrl() {
        return UCVerifyURLProvider.getUrlGetBootVerifyPicCaptcha();
    }
}
