/*
 * Body that adds only tokenPackage to the shared token and deviceId.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class TokenPackageBody : BaseBody() {
    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String
}
