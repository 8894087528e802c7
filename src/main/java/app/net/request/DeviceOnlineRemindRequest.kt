/*
 * Fetches online-remind data for a device and returns the response's data string, or null on any
 * failure. A null from checkLogin or checkDeviceId ends the call before any request; otherwise a
 * SearchBody with the account token, device id and search type goes to DeviceApi.onlineRemind.
 */
package app.net.request

import android.content.Context
import androidx.annotation.WorkerThread
import app.net.body.SearchBody
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class DeviceOnlineRemindRequest : BaseRequest() {
    private val tag = "DeviceOnlineRemindRequest"

    @WorkerThread
    fun getRemindInfo(context: Context, deviceId: String, searchType: String): String? {
        var httpResult: String? = null
        try {
            checkLogin(context) ?: return null
            checkDeviceId(deviceId) ?: return null
            val request = SearchBody()
            request.token = FindProviders.getAccountProvider(context).getAccountToken(context)
            request.deviceId = deviceId
            request.searchType = searchType
            val returnBean = ServiceFactory.createService(DeviceApi::class.java)
                .onlineRemind(request).execute()?.body()
            LogUtil2.logDebug(tag, "getRemindInfo code = ${returnBean?.code}")
            // The response code is text, so it is compared with the OK code as a string; any other
            // code, a null body or a logged exception leaves the result null.
            if (returnBean?.code == RespCodeEnum.OK.code.toString() && returnBean != null) {
                httpResult = returnBean.data
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "getRemindInfo happen an e = $e")
        }
        LogUtil2.logDebug(tag, "getRemindInfo httpResult = $httpResult")
        return httpResult
    }
}
