/*
 * Holds the password-check reply: a sign, a fresh base64 captcha image and a ticket number. A null
 * object gives a null result.
 */
package com.oplus.usercenter.sdk.findphoneverify.download;

import android.text.TextUtils;

import com.platform.usercenter.tools.UCUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UCBootVerifyPasswordResult {
    public String sign;
    public String base64Captcha;
    public String ticketNo;

    public static UCBootVerifyPasswordResult parser(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;
        UCBootVerifyPasswordResult result = new UCBootVerifyPasswordResult();
        result.sign = UCUtils.getjsonString(jsonObject, "sign");
        result.base64Captcha = UCUtils.getjsonString(jsonObject, "base64Captcha");
        result.ticketNo = UCUtils.getjsonString(jsonObject, "ticketNo");
        return result;
    }

    /**
     * A reply passes only when its own sign is non-empty and equals the given sign, ignoring case;
     * for example "AB12" matches "ab12", and a missing sign always fails.
     */
    public boolean checkResultValidate(String sign) {
        return !TextUtils.isEmpty(this.sign) && this.sign.equalsIgnoreCase(sign);
    }
}
