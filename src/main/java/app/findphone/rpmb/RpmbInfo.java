package app.findphone.rpmb;

import com.google.gson.annotations.SerializedName;

public class RpmbInfo {

    @SerializedName("rpmbData")
    public String rpmbData;

    @SerializedName("version")
    public String version;

    @SerializedName("brand")
    public int brand;
}
