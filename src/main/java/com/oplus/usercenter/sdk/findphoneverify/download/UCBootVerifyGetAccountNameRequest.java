/*
 * Builds the request for the account name tied to an ssoid: each request carries its creation
 * time, and getUrl points at the bootstrap user-info endpoint.
 */
package com.oplus.usercenter.sdk.findphoneverify.download;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.UCBaseRequest;

import security.SignUtil;

public class UCBootVerifyGetAccountNameRequest extends UCBaseRequest {
    public String ssoid;
    public String sign;
    public String appPackage;
    public long timestamp = System.currentTimeMillis();

    public UCBootVerifyGetAccountNameRequest(Context context, String ssoid, String appPackage) {
        this.ssoid = ssoid;
        this.appPackage = appPackage;
        // The timestamp field is set before the constructor body runs, so the time that is signed
        // is the same time that is sent; the package name is both part of the signed text and the
        // key.
        this.sign = SignUtil.generateSign(String.valueOf(timestamp) + ssoid + appPackage, appPackage);
    }

    @Override
    public String getUrl() {
        return UCVerifyURLProvider.getUrlGetBootVerifyAccountName();
    }
}
