/*
 * Fetches the detail of a single device for the logged-in account and wraps it in a
 * DeviceResponse. getSingleDevice checks the login token and fills a DeviceDetailBody from the
 * device descriptor, the language and the night mode. It sends the body with a blocking call,
 * copies info and deviceHasUnInstruct from the reply, and maps the string code to a ResultType.
 * Exceptions become NO_NETWORK.
 */
package app.net.request

import android.content.Context
import androidx.annotation.WorkerThread
import app.device.DeviceResponse
import app.net.body.DeviceDetailBody
import app.util2.LanguageUtils
import app.util2.SystemUtils
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.findphone.client.device.HttpResult.ResultType
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class DeviceDetailRequest : BaseRequest() {
    val tag = "DeviceDetailRequest"

    @WorkerThread
    fun getSingleDevice(context: Context, device: app.net.body.DeviceDetailRequest, distance: Double?): DeviceResponse {
        val deviceResult = DeviceResponse()
        try {
            // A missing token returns TOKEN_FAIL without touching the network.
            if (checkLogin(context) == null) {
                deviceResult.resultType = ResultType.TOKEN_FAIL
                return deviceResult
            }
            val deviceListBody = DeviceDetailBody()
            val deviceListToken = FindProviders.getAccountProvider(
                context
            ).getAccountToken(context)
            deviceListBody.token = deviceListToken
            deviceListBody.tokenPackage = "com.coloros.galvetro"
            val language = LanguageUtils.getTargetLanguage()
            deviceListBody.language = language
            deviceListBody.deviceId = device.deviceId
            // A null distance keeps the body's default of 0.0.
            distance?.let { deviceListBody.distance = it }
            // The detail body stores deviceType as a String, so the descriptor's value is
            // converted with toString.
            deviceListBody.deviceType = device.deviceType.toString()
            deviceListBody.tokenPackage = "com.coloros.galvetro"
            // colorType follows the system night-mode code instead of the body's default of 1.
            deviceListBody.colorType = SystemUtils.getNightModeCode(context)

            val retrofit =
                ServiceFactory.createService(DeviceApi::class.java)
                    .getSingleUserDeviceSummary(deviceListBody)
            val baseResult = retrofit.execute()
            val listResult = baseResult.body()
            val respCode = listResult?.code
            LogUtil2.logDebug(tag, "getSingleDevice code = $respCode")
            if (respCode == RespCodeEnum.OK.code.toString()) {
                // data and code are filled only when the reply carries data; code receives
                // deviceHasUnInstruct, not the response code.
                listResult?.data?.let { res ->
                    deviceResult.data = res.info
                    deviceResult.code = res.deviceHasUnInstruct
                    LogUtil2.logDebug(tag, "getSingleDevice data = " + deviceResult.data)
                }
                // SUCCESS is set for any OK code, even when the reply had no data.
                deviceResult.resultType = ResultType.SUCCESS
            } else if (respCode == RespCodeEnum.SESSION_TIMEOUT_LOGOUT.code.toString() ||
                respCode == RespCodeEnum.TOKEN_FAIL.code.toString() ||
                respCode == RespCodeEnum.TOKEN_AUTH_FAIL.code.toString()
            ) {
                deviceResult.resultType = ResultType.TOKEN_FAIL
            } else if (respCode == RespCodeEnum.SENT_COUNT_LIMIT.code.toString()) {
                deviceResult.resultType = ResultType.SEND_LIMIT
            } else if (respCode == RespCodeEnum.ENTITY_NOT_FOUND.code.toString()) {
                // ENTITY_NOT_FOUND gets its own NOT_FOUND result here, which the list requests
                // lack.
                deviceResult.resultType = ResultType.NOT_FOUND
            } else {
                deviceResult.resultType = ResultType.SERVER_ERROR
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "getSingleDevice happen an e = $e")
            deviceResult.resultType = ResultType.NO_NETWORK
        }
        return deviceResult
    }
}
