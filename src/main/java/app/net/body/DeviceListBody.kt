/*
 * Body for fetching the account's device list; DeviceListRequest overwrites colorType and replaces
 * the deviceType default of -1 with 2 or 3.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class DeviceListBody : BaseBody() {
    @SerializedName("language")
    lateinit var language: String

    @SerializedName("colorType")
    var colorType: Int = 1

    @SerializedName("deviceVaid")
    var deviceVaid: String? = null

    @SerializedName("mapType")
    var mapType: Int? = 3

    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String

    @SerializedName("deviceType")
    var deviceType: Int = -1
}
