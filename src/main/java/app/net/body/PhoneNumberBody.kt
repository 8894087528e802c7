/*
 * Body carrying a phone number, an integer deviceType defaulting to 0, and tokenPackage.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class PhoneNumberBody: BaseBody() {
    @SerializedName("phoneNumber")
    lateinit var phoneNumber: String

    @SerializedName("deviceType")
    var deviceType: Int = 0

    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String
}
