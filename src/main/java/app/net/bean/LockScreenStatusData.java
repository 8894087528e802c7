package app.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The lock-screen status of another device, polled before a remote open: lockStatus ("-1" no lock-screen
 * password, "-2" locked), how long to keep polling, and the account verify type to use.
 */
public class LockScreenStatusData {
    @SerializedName("lockStatus")
    public String lockStatus;
    @SerializedName("timeoutSeconds")
    public int timeoutSeconds;
    @SerializedName("verifyType")
    public String verifyType;

    @Override
    public String toString() {
        return "LockScreenStatusData{lockStatus=" + lockStatus + ", timeoutSeconds=" + timeoutSeconds
                + ", verifyType=" + verifyType + '}';
    }
}
