/*
 * Holds the token and deviceId fields that the other body classes inherit under their Gson names.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

open class BaseBody {
    @SerializedName("token")
    lateinit var token: String

    @SerializedName("deviceId")
    lateinit var deviceId: String
}
