/*
 * Turns a JSON reply into an object holding only the base64 captcha image.
 */
package com.oplus.usercenter.sdk.findphoneverify.download;

import com.platform.usercenter.tools.UCUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UCBootVerifyPicCaptchaResult {
    public String base64Captcha;

    public static UCBootVerifyPicCaptchaResult parser(JSONObject jsonObject) throws JSONException {
        // A null object gives a null result rather than a result with an empty image.
        if (jsonObject == null)
            return null;
        UCBootVerifyPicCaptchaResult result = new UCBootVerifyPicCaptchaResult();
        result.base64Captcha = UCUtils.getjsonString(jsonObject, "base64Captcha");
        return result;
    }
}
