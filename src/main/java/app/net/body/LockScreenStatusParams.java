package app.net.body;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the lock-screen status request (missing from the tree; written from LockScreenStatusRequest): the account
 * token, the device asked about, whether a PIN is asked for, and the calling package.
 */
public class LockScreenStatusParams {
    @SerializedName("token")
    public String token;
    @SerializedName("iotId")
    public String iotId;
    @SerializedName("pin")
    public boolean pin;
    @SerializedName("packageName")
    public String packageName;
}
