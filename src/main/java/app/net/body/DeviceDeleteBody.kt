/*
 * Body for deleting a device; DeviceDeleteRequest fills the three extra fields only when
 * actionTicket is non-empty.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class DeviceDeleteBody : BaseBody() {
    @SerializedName("actionTicket")
    lateinit var actionTicket: String

    @SerializedName("accountValidateVersion")
    lateinit var accountValidateVersion: String

    @SerializedName("businessId")
    lateinit var businessId: String
}
