/*
 * Fetches security settings for this device and returns the response's data, or null. The body
 * carries the account token, the device id from ClientIdUtils.getDeviceId2 and a fixed token
 * package, while the trackId travels in a separate map passed with the body to
 * getSecuritySettings.
 */
package app.net.request

import androidx.annotation.WorkerThread
import app.model2.SecuritySettingsResponse
import app.net.body.TokenPackageBody
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.FindMyPhoneApplication
import com.oplus.common.utils.ClientIdUtils
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class SecuritySettingsRequest : BaseRequest() {
    private val tag = "SecuritySettingsRequest"

    @WorkerThread
    fun querySecuritySettings(trackId: String): SecuritySettingsResponse? {
        var httpResult: SecuritySettingsResponse? = null
        try {
            val request = TokenPackageBody()
            // A one-entry map keyed "trackId", given as the second argument of getSecuritySettings
            // rather than stored in the body.
            val map = mutableMapOf<String, String>("trackId" to trackId)
            request.token = FindProviders.getAccountProvider(FindMyPhoneApplication.getApp()).getAccountToken(FindMyPhoneApplication.getApp())
            request.deviceId = ClientIdUtils.getDeviceId2(FindMyPhoneApplication.getApp())
            request.tokenPackage = "com.coloros.galvetro"
            val baseResponse = ServiceFactory.createService(DeviceApi::class.java).getSecuritySettings(request,map).execute()
            val returnBean = baseResponse?.body()
            LogUtil2.logDebug(tag, "clearHistoryLocation code = ${returnBean?.code}")
            val code = returnBean?.code
            // Data is kept only when the string code equals the OK code and the body is non-null;
            // any other case, including a caught exception, returns null.
            if (code == RespCodeEnum.OK.code.toString() && returnBean != null) {
                httpResult = returnBean.data
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "clearHistoryLocation happen an e = $e")
        }
        return httpResult
    }
}
