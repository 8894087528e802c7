/*
 * Shared intent keys and result codes used by the verification launcher, the opened screen and the
 * result handler.
 */
package com.platform.usercenter.sdk.verify;

/**
 *
 *  安全验证
 *
 */

public class UCSafeVerificationConstant {

    /**
     * 安全验证、图形验证码、开机密码
     */
    public static final String KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST = "KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST";
    /**
     * Key for the Parcelable result; the _STR key below carries the same fields as JSON, and the
     * handler checks it first.
     */
    public static final String KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT";
    public static final String KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT_STR = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT_STR";

    public static final String VERIFY_RESULT_CODE_SUCCESS = "VERIFY_RESULT_CODE_SUCCESS";
    /**
     * The only code the launcher writes itself, used for each early failure.
     */
    public static final String VERIFY_RESULT_CODE_FAILED = "VERIFY_RESULT_CODE_FAILED";
    public static final String VERIFY_RESULT_CODE_CANCEL = "VERIFY_RESULT_CODE_CANCEL";
    public static final String VERIFY_RESULT_CODE_TOKEN_INVALID = "VERIFY_RESULT_CODE_TOKEN_INVALID";

    /**
     * sdk 验证 掉回调 验证结果 消息码
     */
    public static final int SAFE_VERIFY_CALLBACK_MESSAGE_CODE = 870010;


    /**
     * sdk center
     */
    public static String INTENT_EXTRA_SAFE_INIT_URL = "intent_extra_safe_init_url";
    /**
     * Carries the user token to the in-app verify page.
     */
    public static String INTENT_EXTRA_SAFE_USER_TOKEN = "intent_extra_safe_user_token";
    public static String INTENT_EXTRA_WEB_VIEW_DEFAULT_TITLE = "intent_extra_web_view_default_title";

}
