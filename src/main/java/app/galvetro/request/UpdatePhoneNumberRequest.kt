/*
 * Uploads the SIM phone numbers along with the device's identifiers in one synchronous call and
 * reports the outcome as a FindResult. updatePhoneNumber checks the network, context, token and
 * device id in that order, with each failure returning its own error. It then fetches the RPMB
 * unique id and hands it to buildRequestBody, which reads the token and deviceId fields loaded by
 * BaseRequest.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import com.oplus.galvetro.model.reqbodybean.UpdatePhoneNumberReqBody
import find.log.LogUtil2
import app.util2.NetworkUtil
import app.result.Result2
import sim.SimUtils

/**
 * 将 token、deviceId、RPMB 的 unique_id 以及两张 SIM 卡的手机号一并传服务端。
 */
class UpdatePhoneNumberRequest : BaseRequest() {
    override fun getRequestName(): String {
        return "Update PhoneNumber"
    }

    override fun getLogTag(): String {
        return "UpdatePhoneNumberRequest"
    }

    /**
     * Call this only after loadToken and loadDeviceId, since it copies the token and deviceId
     * fields as they stand. The SIM numbers are read at call time from slots 0 and 1.
     */
    fun buildRequestBody(uniqueId: String): UpdatePhoneNumberReqBody {
        return UpdatePhoneNumberReqBody(
            token,
            deviceId,
            uniqueId,
            SimUtils.getSimPhoneNumbers(context, 0),
            SimUtils.getSimPhoneNumbers(context, 1)
        )
    }

    @WorkerThread
    fun updatePhoneNumber(): FindResult {
        LogUtil2.logDebug(getLogTag(), getRequestName())
        // The network check runs before the try block, so a disconnected device returns
        // ERROR_NETWORK_UNAVAILABLE without touching the token or RPMB.
        if (!NetworkUtil.isNetworkConnected(context)) {
            LogUtil2.logWarn(getLogTag(), "${getRequestName()} network is unavailable")
            return FindResult.ERROR_NETWORK_UNAVAILABLE
        }
        try {
            if (checkContext()) {
                return FindResult.ERROR_PARAM_INVALID_CONTEXT
            }
            if (loadToken()) {
                return FindResult.ERROR_PARAM_INVALID_TOKEN
            }
            if (loadDeviceId()) {
                return FindResult.ERROR_PARAM_INVALID_DEVICE_ID
            }

            val uniqueIdResult = FindRpmbApi.getUniqueId(context)
            if (Result2.isFailure(uniqueIdResult)) {
                LogUtil2.logError(
                    getLogTag(),
                    "updatePhoneNumber getUniqueId failed: ${uniqueIdResult.message}, RPMB error code: ${uniqueIdResult.code}"
                )
                // Returns a copy of ERROR_RPMB_GET_UNIQUE_ID carrying the RPMB error code and
                // message as its sub-error, leaving the shared constant unchanged.
                return FindResult.ERROR_RPMB_GET_UNIQUE_ID.copy().apply {
                    setSubErrCode(uniqueIdResult.code)
                    setSubErrMsg("RPMB getUniqueId failed: ${uniqueIdResult.message}")
                }
            }

            val request = buildRequestBody(uniqueIdResult.data)
            LogUtil2.logDebug(getLogTag(), "request with body: $request")
            val serviceResp = ServiceFactory.createService(
                GalveTroService::class.java
            ).updatePhoneNumber(request).execute()
            // A non-2xx status becomes ERROR_HTTP with the status as its sub code.
            if (!serviceResp.isSuccessful) {
                return FindResult.ERROR_HTTP.copy().apply {
                    setSubErrCode(serviceResp.code())
                }
            }
            val result = FindResult.ERROR_SERVER.copy()
            val resp = serviceResp.body()
            LogUtil2.logDebug(getLogTag(), "response: $resp")
            LogUtil2.logDebug(getLogTag(), "response code: ${resp?.code}response msg: ${resp?.codeMsg}")
            // A null body falls through to the plain ERROR_SERVER copy with no sub code. A non-OK
            // code such as "2003" becomes sub code 2003, with the server's codeMsg as the message.
            if (resp != null) {
                val code = resp.code
                if (RespCodeEnum.OK.getCode().equals(code)) {
                    return FindResult.SUCCESS
                } else {
                    // A non-numeric code makes toInt throw, which lands in the catch below and
                    // returns ERROR_SERVER with sub code -1.
                    result.setSubErrCode(code.toInt())
                    result.setSubErrMsg(resp.codeMsg)
                    return result
                }
            }
            return result
        } catch (e: Exception) {
            val result = FindResult.ERROR_SERVER.copy().apply {
                setSubErrCode(-1)
                setSubErrMsg("updatePhoneNumber happen an error")
            }
            LogUtil2.logError(getLogTag(), "updatePhoneNumber happen an e = $e")
            return result
        }

    }
}
