/* Stand-in for the account SDK's SignInAccount (result of a sign-in query). */
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {

    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String token;
    public BasicUserInfo userInfo;

    @Override
    public String toString() {
        return "SignInAccount{isLogin=" + isLogin + ", resultCode=" + resultCode + ", resultMsg=" + resultMsg
                + ", userInfo=" + userInfo + "}";
    }
}
