/*
 * Turns a JSON reply into an object that holds only the account name.
 */
package com.oplus.usercenter.sdk.findphoneverify.download;

import com.platform.usercenter.tools.UCUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UCBootVerifyGetAccountNameResult {
    public String accountName;

    public static UCBootVerifyGetAccountNameResult parser(JSONObject jsonObject) throws JSONException {
        // A null object gives a null result, not an empty one, so callers must check for null.
        if (jsonObject == null)
            return null;
        UCBootVerifyGetAccountNameResult result = new UCBootVerifyGetAccountNameResult();
        result.accountName = UCUtils.getjsonString(jsonObject, "accountName");
        return result;
    }
}
