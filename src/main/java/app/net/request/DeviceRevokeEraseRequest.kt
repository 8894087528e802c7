/*
 * Asks the server to revoke an erase for a device and reports success as a Boolean. A null from
 * checkLogin or checkDeviceId returns false without a request; otherwise a BaseBody with the
 * account token and device id is sent through DeviceApi.revokeErase.
 */
package app.net.request

import android.content.Context
import androidx.annotation.WorkerThread
import app.net.body.BaseBody
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class DeviceRevokeEraseRequest : BaseRequest() {
    private val tag = "DeviceRevokeEraseRequest"

    @WorkerThread
    fun requestRevokeErase(context: Context, deviceId: String): Boolean {
        var httpResult = false
        try {
            checkLogin(context) ?: return false
            checkDeviceId(deviceId) ?: return false
            val request = BaseBody()
            request.token = FindProviders.getAccountProvider(context).getAccountToken(context)
            request.deviceId = deviceId
            val returnBean = ServiceFactory.createService(DeviceApi::class.java)
                .revokeErase(request).execute()?.body()
            LogUtil2.logDebug(tag, "requestRevokeErase code = ${returnBean?.code}")
            // Only a non-null body whose string code equals the OK code makes the result true; any
            // other code, or an exception caught below, gives false.
            if (returnBean?.code == RespCodeEnum.OK.code.toString() && returnBean != null) {
                httpResult = true
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "requestRevokeErase happen an e = $e")
        }
        LogUtil2.logDebug(tag, "requestRevokeErase httpResult = $httpResult")
        return httpResult
    }
}
