/*
 * Builds the signed password-check request, and the sign its reply must carry. The password is
 * hashed once, and the same fields are then signed twice: once with the package as key for the
 * request, and once with that request sign as key for the reply.
 */
package com.oplus.usercenter.sdk.findphoneverify.download;

import com.heytap.usercenter.accountsdk.http.UCBaseRequest;
import com.platform.usercenter.tools.UCUtils;

import java.nio.charset.Charset;

import security.SignUtil;

public class UCBootVerifyPasswordRequest extends UCBaseRequest {
    private String ssoid;
    private String password;
    private String appPackage;
    private long timestamp;
    private String sign;
    private String captcha;

    public UCBootVerifyPasswordRequest(String ssoid, String password, String appPackage, String captcha) {
        this.ssoid = ssoid;
        // Only the MD5 digest of the password's default-charset bytes is kept, and both signs use
        // that digest; a null password throws here.
        this.password = UCUtils.getMD5(password.getBytes(Charset.defaultCharset()));
        this.appPackage = appPackage;
        this.timestamp = System.currentTimeMillis();
        this.captcha = captcha;
        // The timestamp must already be set because it leads the signed text; captcha is sent but
        // is not part of the sign.
        this.sign = SignUtil.generateSign(timestamp + ssoid + appPackage + this.password, appPackage);
    }

    // Sign the server reply is expected to carry, keyed with the request sign.
    public String getRequestCheckSign() {
        return SignUtil.generateSign(timestamp + ssoid + appPackage + password, sign);
    }

    @Override
    public String getUrl() {
        return UCVerifyURLProvider.getUrlBootVerifyPassword();
    }
}
