/*
 * Holds one token record for Gson: each public field maps to the JSON key of the same name, and
 * all five fields stay mutable after construction.
 */
package app.token;

import com.google.gson.annotations.SerializedName;

/**
 * Token 相关信息封装类
 */
public class TokenInfo {

    /**
     * Token 值
     */
    @SerializedName("token")
    public String token;

    /**
     * 设备 ID
     */
    @SerializedName("deviceId")
    public String deviceId;

    /**
     * RPMB 用户 ID
     */
    @SerializedName("rpmbUserId")
    public String rpmbUserId;

    /**
     * Token 开关状态
     */
    @SerializedName("switchStatus")
    public int switchStatus;

    /**
     * Token 所属包名
     */
    @SerializedName("tokenPackage")
    public String tokenPackage;

    /**
     * Copies the five arguments into the fields as given, without checks, so null strings stay
     * null.
     */
    public TokenInfo(String token, String deviceId, String rpmbUserId, int switchStatus, String tokenPackage) {
        this.token = token;
        this.deviceId = deviceId;
        this.rpmbUserId = rpmbUserId;
        this.switchStatus = switchStatus;
        this.tokenPackage = tokenPackage;
    }
}
