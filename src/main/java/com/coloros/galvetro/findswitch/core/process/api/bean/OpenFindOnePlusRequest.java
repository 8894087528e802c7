package com.coloros.galvetro.findswitch.core.process.api.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 管理后台提供给sdk的一加打开接口请求对象
 */
@Keep
public class OpenFindOnePlusRequest {

    @SerializedName("rpmbData")
    String rpmbData;
    /**
     * The Version code
     */
    @SerializedName("version")
    String version;

    // 私有推送id
    @SerializedName("pushId")
    String pushId;

    // 一加设备id
    @SerializedName("onePlusDeviceId")
    String onePlusDeviceId;

    /**
     * Instantiates a new Open find one plus request.
     *
     * @param rpmbData      the rpmb data
     * @param version       the version
     * @param pushId        the push id
     * @param onePlusDeviceId the onePlusDeviceId
     */
    public OpenFindOnePlusRequest(String rpmbData, String version, String pushId, String onePlusDeviceId) {
        this.rpmbData = rpmbData;
        this.version = version;
        this.pushId = pushId;
        this.onePlusDeviceId = onePlusDeviceId;
    }
}
