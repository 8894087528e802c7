/*
 * Fetches one page of a device's location history, returning the page data or null.
 * getPagedHistoryLocation rejects an empty deviceId or token before any call and sends the page
 * number and timestamp in a LocationHistoryBody. It returns data only when the reply code equals
 * RespCodeEnum.OK's code.
 */
package app.net.request

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.model2.PagedHistoryLocationResponse
import app.net.body.LocationHistoryBody
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

/**
 * Declared as an object, so one shared instance serves all callers, and BaseRequest's fields are
 * shared too.
 */
object DeviceLocationHistoryRequest : BaseRequest() {
    val TAG = "DeviceLocationHistoryRequest"

    @WorkerThread
    fun getPagedHistoryLocation(
        context: Context,
        deviceId: String,
        page: Int,
        timestamp: Long
    ): PagedHistoryLocationResponse? {
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.logError(TAG, "getPagedHistoryLocation fail: deviceId is empty")
            return null
        }

        var historyLocationList: PagedHistoryLocationResponse?
        try {
            val requestBody = LocationHistoryBody().also {
                it.token = FindProviders.getAccountProvider(context).getAccountToken(context)
                if (TextUtils.isEmpty(it.token)) {
                    LogUtil2.logError(TAG, "getPagedHistoryLocation fail: token is empty")
                    // also is inline, so this return leaves getPagedHistoryLocation itself, not
                    // just the lambda, and no request is sent.
                    return null
                }
                it.deviceId = deviceId
                it.page = page
                it.timestamp = timestamp
            }
            val apiService =
                ServiceFactory.createService(DeviceApi::class.java)

            val baseResult = apiService.listPagedHistoryPoi(requestBody).execute()
            val result = baseResult.body()
            val respCode = result?.code
            LogUtil2.logDebug(TAG, "getPagedHistoryLocation code = $respCode")
            if (RespCodeEnum.OK.code == respCode) {
                historyLocationList = result?.data
            } else {
                historyLocationList = null
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "getPagedHistoryLocation happen an e = $e")
            // Failures are only logged; callers cannot tell a network error from a rejected
            // request or empty input, since each returns null.
            historyLocationList = null
        }
        return historyLocationList
    }
}
