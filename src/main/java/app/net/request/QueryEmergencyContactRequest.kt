/*
 * Queries the emergency contact for a device and returns the response's data as a
 * QueryEmergencyContactResponse, or null. It has no checkLogin or checkDeviceId step; an
 * AppInfoBody with token, device id, device type and a fixed app package is sent through
 * DeviceApi.queryEmergencyContact.
 */
package app.net.request

import androidx.annotation.WorkerThread
import app.model2.QueryEmergencyContactResponse
import app.net.body.AppInfoBody
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.FindMyPhoneApplication
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class QueryEmergencyContactRequest : BaseRequest() {
    private val tag = "QueryEmergencyContactRequest"

    @WorkerThread
    fun queryEmergencyContact(deviceId: String?, deviceType: Int): QueryEmergencyContactResponse? {
        var httpResult: QueryEmergencyContactResponse? = null
        try {
            val request = AppInfoBody()
            // The token is read through the account provider using the application instance, so
            // this method needs no Context from its caller.
            request.token = FindProviders.getAccountProvider(FindMyPhoneApplication.getApp()).getAccountToken(FindMyPhoneApplication.getApp())
            request.deviceId = deviceId.toString() + ""
            request.deviceType = deviceType
            request.appPackage = "com.coloros.galvetro"
            val baseResponse = ServiceFactory.createService(DeviceApi::class.java).queryEmergencyContact(request).execute()
            val returnBean = baseResponse?.body()
            LogUtil2.logDebug(tag, "queryEmergencyContact code = ${returnBean?.code}")
            val code = returnBean?.code
            // Both an OK code, compared as a string, and a non-null body are required; otherwise,
            // or after a logged exception, null is returned.
            if (code == RespCodeEnum.OK.code.toString() && returnBean != null) {
                httpResult = returnBean.data
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "clearHistoryLocation happen an e = $e")
        }
        return httpResult
    }
}
