/*
 * Body that adds a searchType string to the shared token and deviceId.
 */
package app.net.body

import com.google.gson.annotations.SerializedName

class SearchBody : BaseBody() {
    @SerializedName("searchType")
    lateinit var searchType: String
}
