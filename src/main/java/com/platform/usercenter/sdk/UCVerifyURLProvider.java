/*
 * Builds HTTPS endpoint URLs for verification requests by joining a host with a fixed path. The
 * host depends on the debug flag and the runtime environment. The debug flag is a static set by
 * UCAccountVerifyAgent.init, and every URL method reads the host at call time, so a later change
 * also takes effect. Operate codes map to paths by their offset from the first code.
 */
package com.platform.usercenter.sdk;

import com.platform.usercenter.tools.algorithm.XORUtils;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;

/**
 * 验证码业务URL提供者
 *
 */
public class UCVerifyURLProvider{

    /**
     * When true, every URL built from then on uses the test host.
     */
    public static boolean sIsDebug = false;
    private static final String URL_TEST_HOST;
    private static final String URL_OPPO_HOST = "https://client-uc.vendor.example/";
    private static final String URL_OPPO_EXP_HOST = "https://client-uc.vendor.example/";

    private static final String URL_REALME_HOST = "https://client-uc.vendor.example/";

    static {
        // Computed once when the class loads, and only returned while sIsDebug is true.
        URL_TEST_HOST = XORUtils.encrypt("",
                8);
    }

    /**
     * These four codes are consecutive and index MOBILE_HTTPS_URLS in the same order, so a new
     * code needs its path appended at the matching position.
     */
    public final static int OP_COMMONCHECK_GET_BUSINESSURL = 3000000;
    public final static int OP_SAFE_VALIDATE_QUERY_VALIDATE_RESULT = 3000001;
    public final static int OP_SAFE_GET_VERIFICATION_LIST = 3000002;
    public final static int OP_USER_MODIFY_ACCOUNT_NAME_V4_4 = 3000003;

    public static final int SSO_USERID_NOT_EXISTS = 3031;
    public static final int SSO_TOKEN_NOT_EXIST = 3040;

    private static final String[] SERVICE_URLS = {
            "v3/login",
            "v3/captcha",
            "v3/logout"};

    private final static String[] MOBILE_HTTPS_URLS = {
            "v5.0/common-check/get-business-url",
            "v4.0/user-verifycation/query-validate-result",
            "v4.0/user-verifycation/get-verifycation-list",
            "v4.4/refresh-username"
    };

    /**
     * 统一身份认证
     */
    public static String getUCHTTPSURL() {
        String ret;
        // The debug flag takes priority over the environment check; hosts end with a slash, so
        // callers append paths that have no leading slash.
        if (sIsDebug) {
            ret = URL_TEST_HOST;
        } else {
            if (UCRuntimeEnvironment.isOrange) {
                ret = URL_OPPO_EXP_HOST;
            } else {
                ret = URL_OPPO_HOST;
            }
        }
        return ret;
    }

    /**
     * 统一身份认证
     */
    public static String getUCHTTPSURL(boolean needCn) {
        String ret;
        if (sIsDebug) {
            ret = URL_TEST_HOST;
        } else {
            if (UCRuntimeEnvironment.isOrange) {
                ret = URL_OPPO_EXP_HOST;
            } else {
                ret = URL_OPPO_HOST;
            }
        }
        return ret;
    }

    /**
     * 忘记密码
     */
    public static String getUrlForgetPws() {
        return UCVerifyURLProvider.getUCHTTPSURL() + MOBILE_HTTPS_URLS[0];
    }

    /**
     * 开机验证密码
     */
    public static String getUrlBootVerifyPassword() {
        return UCVerifyURLProvider.getUCHTTPSURL() + "v4.0/bootstrap-verify-passwd";
    }

    /**
     * 获取图形验证码
     */
    public static String getUrlGetBootVerifyPicCaptcha() {
        return UCVerifyURLProvider.getUCHTTPSURL() + "base64-captcha";
    }

    /**
     * 获取开机号码隐私号码
     */
    public static String getUrlGetBootVerifyAccountName() {
        return UCVerifyURLProvider.getUCHTTPSURL() + "v4.0/bootstrap-user-info";
    }


    /**
     * 根据operateCode获取Url地址
     */
    public static String getMobileHttpsUrl(int operateCode) {
        String uri = "";
        // Only codes 3000000 to 3000003 are accepted; for example 3000002 gives index 2, the
        // verification-list path, joined to the host; any other code returns an empty string, not
        // null.
        if (operateCode >= OP_COMMONCHECK_GET_BUSINESSURL && operateCode < OP_COMMONCHECK_GET_BUSINESSURL + MOBILE_HTTPS_URLS.length) {
            uri = MOBILE_HTTPS_URLS[operateCode - OP_COMMONCHECK_GET_BUSINESSURL];
            uri = UCVerifyURLProvider.getUCHTTPSURL() + uri;
        }
        return uri;
    }

}
