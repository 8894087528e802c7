/*
 * Deletes one of the account's devices with a blocking call and turns the outcome into an
 * HttpResult. deleteDevice checks the stored token and the deviceId, then fills a
 * DeviceDeleteBody. It adds the actionTicket, businessId and version fields only when actionTicket
 * is non-empty, sends trackId as a header, and maps the server's string code onto a ResultType. An
 * exception anywhere in the try block ends as NO_NETWORK.
 */
package app.net.request

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.net.body.DeviceDeleteBody
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.findphone.client.device.HttpResult
import com.oplus.findphone.client.device.HttpResult.ResultType
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class DeviceDeleteRequest : BaseRequest() {
    val tag: String = "DeviceDeleteRequest"

    /**
     * @param deviceId 被删除设备的唯一标识
     * @param actionTicket 票据信息
     * @param businessId 业务ID
     * @param trackId 跟踪id
     */
    @WorkerThread
    fun deleteDevice(context: Context, deviceId: String, actionTicket: String,
                     businessId: String, trackId : String): HttpResult {
        val deviceDelResult = HttpResult()
        try {
            // An empty token or empty deviceId stops before any network work and reports
            // SERVER_ERROR, where the detail, list and location requests report TOKEN_FAIL for a
            // missing login.
            if (checkLogin(context) == null || checkDeviceId(deviceId) == null) {
                deviceDelResult.resultType = ResultType.SERVER_ERROR
                return deviceDelResult
            }
            val deviceDeleteBody = DeviceDeleteBody()
            val deviceDeleteToken = FindProviders.getAccountProvider(context).getAccountToken(
                context
            )
            deviceDeleteBody.token = deviceDeleteToken
            deviceDeleteBody.deviceId = deviceId
            // With an empty actionTicket, businessId and accountValidateVersion stay unassigned
            // too, so the businessId argument is ignored in that case.
            if(!TextUtils.isEmpty(actionTicket)){
                deviceDeleteBody.actionTicket = actionTicket
                deviceDeleteBody.businessId = businessId
                // version is fixed at 1 in BaseRequest, so this sends "1".
                deviceDeleteBody.accountValidateVersion = this@DeviceDeleteRequest.version.toString()
            }
            // trackId travels as a request header rather than in the body.
            val header : MutableMap<String, String> = mutableMapOf<String, String>().apply {
                this["trackId"] = trackId
            }
            val retrofit =
                ServiceFactory.createService(DeviceApi::class.java).deleteUserDevice(
                    deviceDeleteBody,
                    header
                )
            val baseResult = retrofit.execute()
            val deviceDeleteResult = baseResult?.body()
            val respCode = deviceDeleteResult?.code
            LogUtil2.logDebug(tag, "requestDeviceDelete code = $respCode")
            // Codes arrive as strings, so each enum code is converted with toString before
            // comparing. A null body leaves respCode null, which falls through to SERVER_ERROR.
            if (respCode == RespCodeEnum.OK.code.toString()) {
                deviceDelResult.resultType = ResultType.SUCCESS
            } else if (respCode == RespCodeEnum.SESSION_TIMEOUT_LOGOUT.code.toString() ||
                respCode == RespCodeEnum.LOGOUT_BY_NEW_TOKEN.code.toString() ||
                respCode == RespCodeEnum.TOKEN_FAIL.code.toString()) {
                // Three login-state codes collapse into TOKEN_FAIL so callers handle them alike.
                deviceDelResult.resultType = ResultType.TOKEN_FAIL
            } else if (respCode == RespCodeEnum.SENT_COUNT_LIMIT.code.toString()) {
                deviceDelResult.resultType = ResultType.SEND_LIMIT
            } else if (respCode == RespCodeEnum.ENTITY_NOT_FOUND.code.toString()) {
                deviceDelResult.resultType = ResultType.NOT_FOUND
            } else {
                deviceDelResult.resultType = ResultType.SERVER_ERROR
            }
        } catch (e: java.lang.Exception) {
            LogUtil2.logError(tag, "requestDeviceDelete happen an e = " + e)
            // Any exception, including one thrown by execute, is reported as NO_NETWORK.
            deviceDelResult.resultType = ResultType.NO_NETWORK
        }
        return deviceDelResult
    }
}
