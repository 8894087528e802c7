/*
 * Fetches one device's thing details and reduces the server reply to a ResultState paired with a
 * ThingInfo that is non-null only on SUCCESS. The request runs synchronously inside this call, so
 * callers must be off the main thread.
 */
package repository

import androidx.annotation.WorkerThread

import app.net.request.SingleUserDeviceRequest

import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.FindMyPhoneApplication
import com.oplus.findphone.client.device.ThingInfo
import com.oplus.findphone.client.view.ResultState

import find.log.LogUtil2
import kotlin.Pair

object ThingInfoRepository {

    @JvmStatic
    @WorkerThread
    fun loadThingInfo(deviceId: String?, thingTag: Int): Pair<ResultState, ThingInfo?> {
        // A null deviceId returns NETWORK_ERROR before any request is built.
        if (deviceId == null) {
            LogUtil2.logDebug("ThingInfoRepository", "requestThingInfo deviceId==null")
            return Pair(ResultState.NETWORK_ERROR, null)
        }
        val request = SingleUserDeviceRequest()
        // A null reply also maps to NETWORK_ERROR, logged inside also before returning.
        val detailResult =
            request.getSingleUserDevice(FindMyPhoneApplication.getAppContext(), deviceId, thingTag)
                ?: return Pair(ResultState.NETWORK_ERROR, null).also {
                    LogUtil2.logDebug("ThingInfoRepository", "ThingInfoRepository result is null")
                }
        val code = detailResult.code
        LogUtil2.logDebug("ThingInfoRepository", "ThingInfoRepository code = $code")
        return when (code) {
            RespCodeEnum.OK.code -> {
                val thingDetail = detailResult.data
                // An OK code without data is reported as NO_DEVICE rather than as an error.
                if (thingDetail == null) {
                    ResultState.NO_DEVICE to null
                } else {
                    ResultState.SUCCESS to ThingInfo.toThingInfo(thingDetail)
                }
            }

            RespCodeEnum.SESSION_TIMEOUT_LOGOUT.code, RespCodeEnum.TOKEN_FAIL.code, RespCodeEnum.TOKEN_AUTH_FAIL.code -> ResultState.LOGOUT_BY_NEW_TOKEN to null
            // A missing code counts as NETWORK_ERROR, while any unmatched non-null code becomes
            // SERVER_ERROR.
            null -> Pair(ResultState.NETWORK_ERROR, null)
            else -> Pair(ResultState.SERVER_ERROR, null)
        }
    }
}
