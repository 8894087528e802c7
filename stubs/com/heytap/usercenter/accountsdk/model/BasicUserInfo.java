/* Stand-in for the account SDK's BasicUserInfo (the signed-in user's details). */
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {

    public String ssoid;
    public String accountName;
    public String userName;
    public String avatarUrl;
    public String status;

    @Override
    public String toString() {
        return "BasicUserInfo{accountName=" + accountName + ", userName=" + userName + ", status=" + status + "}";
    }
}
