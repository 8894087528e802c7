/*
 * Stand-in for the account SDK's AccountAgent (sign-in state, token, account info). Answers from the account
 * that the settings name (see StubAccountStore); with none set it answers "not signed in". A sign-in request
 * opens no login UI here: it returns the configured account or "not signed in".
 */
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {

    private AccountAgent() {
    }

    public static boolean isLogin(Context context, String appCode) {
        return StubAccountStore.isSignedIn();
    }

    public static String getToken(Context context, String appCode) {
        return StubAccountStore.isSignedIn() ? StubAccountStore.get("token") : null;
    }

    public static AccountEntity getAccountEntity(Context context, String appCode) {
        return StubAccountStore.accountEntity();
    }

    public static AccountResult getAccountResult(Context context, String appCode) {
        AccountResult result = new AccountResult();
        if (StubAccountStore.isSignedIn()) {
            result.setAccountName(StubAccountStore.get("name"));
            result.setOldUserName(StubAccountStore.get("userName"));
        }
        return result;
    }

    public static void getSignInAccount(Context context, String appCode,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        deliver(callback);
    }

    public static void reqSignInAccount(Context context, String appCode,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        deliver(callback);
    }

    private static void deliver(AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (callback == null) {
            return;
        }
        callback.onReqStart();
        callback.onReqLoading();
        callback.onReqFinish(StubAccountStore.signInAccount());
    }
}
