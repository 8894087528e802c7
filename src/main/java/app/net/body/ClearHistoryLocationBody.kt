/*
 * Body for clearing a device's location history, adding only tokenPackage.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class ClearHistoryLocationBody: BaseBody() {
    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String
}
