/*
 * Gives the full address of each verify endpoint by appending its path to a base URL. The static
 * flag sIsProductEnv, shared by all callers and true by default, picks the production server URL;
 * when it is false, the test host is used instead.
 */
package com.oplus.usercenter.sdk.findphoneverify.download;

import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.tools.XORUtils;

public class UCVerifyURLProvider {
    /**
     * Built once when the class loads, and read only while the flag is false.
     */
    private static final String URL_TEST_HOST = XORUtils.encrypt("", 8);
    public static boolean sIsProductEnv = true;

    public static String getUCHTTPSURL() {
        return sIsProductEnv ? AccountUrlProvider.SERVER_URL : URL_TEST_HOST;
    }

    public static String getUrlGetBootVerifyPicCaptcha() {
        return getUCHTTPSURL() + "base64-captcha";
    }

    public static String getUrlGetBootVerifyAccountName() {
        return getUCHTTPSURL() + "v4.0/bootstrap-user-info";
    }

    public static String getUrlBootVerifyPassword() {
        return getUCHTTPSURL() + "v4.0/bootstrap-verify-passwd";
    }
}
