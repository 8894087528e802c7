/*
 * Uploads the nearby Wi-Fi list for this device and returns an RpmbCode status. sendTriggerRequest
 * first checks the account token and the device id, returning TOKEN_EMPTY or DEVICE_ID_INVALID
 * when either is null or empty. It then posts a WifiUploadRequest built from them, the app's
 * package name and the list through InstructionService.
 */
package app.instruction4

import android.content.Context
import androidx.annotation.WorkerThread
import app.instruction.model.WifiSignalInfo
import app.instruction.model.WifiUploadRequest
import app.instruction3.InstructionService
import find.constant.FindConstants.RpmbCode
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory

class ReportNearbyWifiRequest {

    @WorkerThread
    fun sendTriggerRequest(context: Context, wifiList: List<WifiSignalInfo>): Int {
        try {
            val token = FindProviders.getAccountProvider(context).getToken(context)
            if (token.isNullOrEmpty()) {
                LogUtil2.logWarn(getLogTag(), "${getTriggerTag()} token isEmpty, token = $token")
                return RpmbCode.TOKEN_EMPTY
            }
            val deviceId = FindProviders.getDeviceId3(context)
            if (deviceId.isNullOrEmpty()) {
                LogUtil2.logWarn(getLogTag(), "${getTriggerTag()} deviceId is invalid, $deviceId")
                return RpmbCode.DEVICE_ID_INVALID
            }

            val paramObj = WifiUploadRequest()
            paramObj.token = token
            // tokenPackage carries this app's package name alongside the token.
            paramObj.tokenPackage = context.packageName
            paramObj.deviceId = deviceId
            paramObj.wifiList = wifiList
            val call = ServiceFactory.createService(InstructionService::class.java).reportNearbyWifi(paramObj)

            // This call runs synchronously on the calling thread, which is why the method is
            // marked WorkerThread.
            val response = call.execute()
            LogUtil2.logInfo(getLogTag(), "${getTriggerTag()} response.code() = ${response.code()}")
            // Once the two precondition checks pass, a failed status, a successful one and a
            // caught exception all return REQUEST_COMPLETED.
            if (!response.isSuccessful) {
                return RpmbCode.REQUEST_COMPLETED
            }
        } catch (e: Exception) {
            LogUtil2.logError(getLogTag(), "${getTriggerTag()} happen an e = $e")
        }
        return RpmbCode.REQUEST_COMPLETED
    }

    fun getTriggerTag(): String {
        return "triggerRespReqByNet"
    }
    fun getLogTag(): String {
        return "ReportNearbyWifiRequest"
    }
}
