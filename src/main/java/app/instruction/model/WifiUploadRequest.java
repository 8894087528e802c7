/*
 * Gson upload body that carries a token, its package, a device id and a list of Wi-Fi signal
 * entries.
 */
package app.instruction.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WifiUploadRequest {

    @SerializedName("tokenPackage")
    public String tokenPackage;

    @SerializedName("token")
    public String token;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("wifiList")
    public List<WifiSignalInfo> wifiList;
}
