/*
 * Maps security switch states from JSON and counts how many protections are off.
 */
package app.model2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SecuritySettingsResponse {
    @SerializedName("deviceFullBackupSwitch")
    public boolean deviceFullBackupSwitch;
    @SerializedName("email")
    public boolean email;
    @SerializedName("emergencyContact")
    public boolean emergencyContact;

    /**
     * Has no annotation, so Gson looks for a JSON key spelled exactly shutdownVerify.
     */
    public int shutdownVerify;

    /**
     * Adds 1 for each false switch plus shutdownVerify as-is. For example, with email false, the
     * other switches true and shutdownVerify 1, the result is 2.
     */
    public int countDisabledItems() {
        return (deviceFullBackupSwitch ? 0 : 1)
                + (email ? 0 : 1)
                + (emergencyContact ? 0 : 1)
                + shutdownVerify;

    }

    @NonNull
    @Override
    public String toString() {
        return "SecuritySettingsResp{" +
                "deviceFullBackupSwitch" + deviceFullBackupSwitch +
                ", email=" + email +
                ", emergencyContact=" + emergencyContact +
                ", shutdownVerify=" + shutdownVerify +
                '}';
    }
}
