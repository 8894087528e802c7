/*
 * Request body that adds an app package and a device type to BaseBody's token and deviceId.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class AppInfoBody : BaseBody() {
    @SerializedName("appPackage")
    lateinit var appPackage: String

    @SerializedName("deviceType")
    var deviceType: Int = 0
}
