/*
 * Gson request body that sends a nested UserRemoteDeviceClose under rpmbData, plus a version
 * string. The nested class holds an instruction string, user and device ids, a long bootTime, and
 * two integer codes, actionType and triggerType. Callers fill these in, and unset ints read 0.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class RemoteCloseReqBody {
    @SerializedName("rpmbData")
    public UserRemoteDeviceClose rpmbData;

    @SerializedName("version")
    public String version;

    public RemoteCloseReqBody(UserRemoteDeviceClose rpmbData, String version) {
        this.rpmbData = rpmbData;
        this.version = version;
    }

    public static class UserRemoteDeviceClose {

        @SerializedName("instruction")
        public String instruction;

        @SerializedName("actionType")
        public int actionType;

        @SerializedName("userId")
        public String userId;

        @SerializedName("deviceId")
        public String deviceId;

        @SerializedName("bootTime")
        public long bootTime;

        @SerializedName("triggerType")
        public int triggerType;
    }
}
