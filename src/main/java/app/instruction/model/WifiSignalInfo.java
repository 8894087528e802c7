/*
 * Gson-mapped pair of a Wi-Fi network name and its integer signal intensity.
 */
package app.instruction.model;

import com.google.gson.annotations.SerializedName;

public class WifiSignalInfo {
    @SerializedName("name")
    public String name;

    @SerializedName("signalIntensity")
    public int signalIntensity;
}
