/*
 * Gson-mapped account profile with six private string fields. Only status, account name and user
 * name have getters, so within this class the user id, country and creation time are read only by
 * toString. createTime is kept as a string and is never parsed.
 */
package com.oplus.galvetro.model.bean;

import com.google.gson.annotations.SerializedName;

public class UserBaseInfoBean {

    @SerializedName("userId")
    private String userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("accountName")
    private String accountName;

    @SerializedName("status")
    private String status;

    @SerializedName("country")
    private String country;

    @SerializedName("createTime")
    private String createTime;

    public String getStatus() {
        return this.status;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * The printed label is UserBaseInfoRespBean rather than the class name, so search for that
     * label in output; null fields print as 'null'.
     */
    @Override
    public String toString() {
        return "UserBaseInfoRespBean{userId='" + this.userId + "', userName='" + this.userName + "', accountName='" + this.accountName + "', status='" + this.status + "', country='" + this.country + "', createTime='" + this.createTime + "'}";
    }
}
