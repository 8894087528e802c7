/* Stand-in for the account SDK's AccountResult (the signed-in account's names). */
package com.heytap.usercenter.accountsdk;

public class AccountResult {

    private String accountName;
    private String oldUserName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOldUserName() {
        return oldUserName;
    }

    public void setOldUserName(String oldUserName) {
        this.oldUserName = oldUserName;
    }
}
