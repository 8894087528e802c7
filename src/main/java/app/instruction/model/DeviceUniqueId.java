/*
 * Gson-mapped holder carrying one device identifier under the JSON key uniqueId.
 */
package app.instruction.model;

import com.google.gson.annotations.SerializedName;

public class DeviceUniqueId {

    @SerializedName("uniqueId")
    public String uniqueId;
}
