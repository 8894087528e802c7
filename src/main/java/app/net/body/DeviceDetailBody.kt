/*
 * Body for one device's detail query, with defaults of mapType 3, colorType 1 and distance 0.0;
 * unlike the list bodies, deviceType is a String here.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class DeviceDetailBody : BaseBody() {
    @SerializedName("mapType")
    var mapType: Int? = 3

    @SerializedName("language")
    lateinit var language: String

    @SerializedName("colorType")
    var colorType: Int = 1

    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String

    @SerializedName("deviceType")
    lateinit var deviceType: String

    @SerializedName("distance")
    var distance: Double? = 0.0
}
