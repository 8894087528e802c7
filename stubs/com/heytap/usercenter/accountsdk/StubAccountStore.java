/*
 * Stand-in for the account (sign-in) service of the account SDK (com.heytap.usercenter.accountsdk): the
 * account that the settings name is the signed-in one. Settings (Java system properties, e.g. set by the
 * start runner or a test): stub.account.name (account name), stub.account.userName (shown user name),
 * stub.account.token (token; none = not signed in), stub.account.ssoid, stub.account.avatar (avatar URL),
 * stub.account.status (account status, optional). No property set: "not signed in".
 */
package com.heytap.usercenter.accountsdk;

import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

/** Reads the configured account; not part of the SDK's own surface. */
public final class StubAccountStore {

    public static final String NOT_SIGNED_IN_CODE = "30001001";
    public static final String NOT_SIGNED_IN_MSG = "not signed in";

    private StubAccountStore() {
    }

    static String get(String key) {
        String value = System.getProperty("stub.account." + key);
        return value == null ? "" : value.trim();
    }

    public static boolean isSignedIn() {
        return !TextUtils.isEmpty(get("token"));
    }

    public static SignInAccount signInAccount() {
        SignInAccount account = new SignInAccount();
        if (!isSignedIn()) {
            account.isLogin = false;
            account.resultCode = NOT_SIGNED_IN_CODE;
            account.resultMsg = NOT_SIGNED_IN_MSG;
            return account;
        }
        account.isLogin = true;
        account.resultCode = "1000";
        account.resultMsg = "success";
        account.token = get("token");
        BasicUserInfo info = new BasicUserInfo();
        info.accountName = get("name");
        info.userName = get("userName");
        info.ssoid = get("ssoid");
        info.avatarUrl = get("avatar");
        info.status = get("status");
        account.userInfo = info;
        return account;
    }

    public static AccountEntity accountEntity() {
        if (!isSignedIn()) {
            return null;
        }
        AccountEntity entity = new AccountEntity();
        entity.ssoid = get("ssoid");
        entity.accountName = get("name");
        entity.authToken = get("token");
        return entity;
    }
}
