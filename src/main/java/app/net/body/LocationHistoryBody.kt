package app.net.body

import com.google.gson.annotations.SerializedName

/**
 * Body of the paged location-history request (missing from the tree; written from DeviceLocationHistoryRequest):
 * the account token and device, the page and the time the paging started from.
 */
class LocationHistoryBody : BaseBody() {
    @SerializedName("page")
    var page: Int = 1

    @SerializedName("timestamp")
    var timestamp: Long = 0
}
