/* Stand-in for the account SDK's AccountEntity (the cached account record). */
package com.heytap.usercenter.accountsdk.model;

public class AccountEntity {

    public String ssoid;
    public String accountName;
    public String authToken;
}
