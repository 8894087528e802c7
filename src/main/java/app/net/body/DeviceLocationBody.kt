/*
 * Body for requesting every device's location: the device-list fields plus content and firstCall.
 * DeviceLocationRequest sets firstCall true only when CommonUtilities.enabled was set, and
 * replaces the -1 deviceType with 2 or 3.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class DeviceLocationBody : BaseBody() {
    @SerializedName("content")
    lateinit var content: String

    @SerializedName("firstCall")
    var firstCall: Boolean = false

    @SerializedName("language")
    lateinit var language: String

    @SerializedName("colorType")
    var colorType: Int = 1

    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String

    @SerializedName("deviceVaid")
    var deviceVaid: String? = null

    @SerializedName("mapType")
    var mapType: Int? = 3

    @SerializedName("deviceType")
    var deviceType: Int = -1
}
