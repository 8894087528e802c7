/*
 * Requests the locations of all the account's devices with a blocking call and collects them in a
 * DeviceResult. requestAllDeviceLocation checks the token and builds a DeviceLocationBody like the
 * device-list body, plus the default channel as content and a one-shot firstCall flag read from
 * CommonUtilities. On an OK code it copies the items, deviceHasUnInstruct and securitySettings.
 * Token, rate-limit and other codes map to ResultType values, and exceptions give NO_NETWORK.
 */
package app.net.request

import android.content.Context
import androidx.annotation.WorkerThread
import app.net.body.DeviceLocationBody
import identity.ContextUtils
import app.util2.LanguageUtils
import app.util2.SystemUtils
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.common.utils.ClientIdUtils
import com.oplus.findphone.client.device.DeviceResult
import com.oplus.findphone.client.device.HttpResult.ResultType
import com.oplus.findphone.client.util.CommonUtilities
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class DeviceLocationRequest : BaseRequest() {
    val tag: String = "DeviceLocationRequest"

    @WorkerThread
    fun requestAllDeviceLocation(context: Context): DeviceResult {
        val deviceResult = DeviceResult()
        try {
            // Returning early here leaves CommonUtilities.enabled untouched, so the first
            // logged-in call still sends firstCall true.
            if (checkLogin(context) == null) {
                deviceResult.resultType = ResultType.TOKEN_FAIL
                return deviceResult
            }
            val deviceLocationBody = DeviceLocationBody()
            // content carries CommonUtilities.defaultChannel as read at call time.
            deviceLocationBody.content = CommonUtilities.defaultChannel
            val token = FindProviders.getAccountProvider(
                context
            ).getAccountToken(context)
            deviceLocationBody.token = token
            // the flag is consumed by the first request that sees it
            if (CommonUtilities.enabled) {
                deviceLocationBody.firstCall = true
                // Nothing in this class sets the flag back to true, so only one call per true
                // value reports firstCall.
                CommonUtilities.enabled = false
            } else {
                deviceLocationBody.firstCall = false
            }
            val language = LanguageUtils.getTargetLanguage()
            deviceLocationBody.language = language
            deviceLocationBody.tokenPackage = "com.coloros.galvetro"
            deviceLocationBody.colorType = SystemUtils.getNightModeCode(context)
            deviceLocationBody.deviceId = ClientIdUtils.getDeviceId2(context)
            // 3 for tablets, 2 otherwise
            deviceLocationBody.deviceType =  if(SystemUtils.isTablet()){
                3
            } else {
                2
            }
            // deviceVaid comes from ContextUtils.getDeviceValid, the same source the list request
            // uses.
            deviceLocationBody.deviceVaid = ContextUtils.getDeviceValid(context)

            val retrofit =
                ServiceFactory.createService(DeviceApi::class.java).postUserDevices(deviceLocationBody)
            val baseResult = retrofit.execute()
            val listResponse = baseResult?.body()
            val respCode = listResponse?.code
            LogUtil2.logDebug(
                tag,
                "requestAllDeviceLocation code = $respCode"
            )
            if (respCode == RespCodeEnum.OK.code.toString()) {
                // A null items list adds nothing, and SUCCESS is set only when the reply carries
                // data.
                listResponse?.data?.let { res ->
                    deviceResult.result.addAll(res.items ?: emptyList())
                    deviceResult.unInstructCount = res.deviceHasUnInstruct
                    deviceResult.resultDetail = res.securitySettings
                    deviceResult.resultType = ResultType.SUCCESS
                }
            } else if (respCode == RespCodeEnum.SESSION_TIMEOUT_LOGOUT.code.toString() ||
                respCode == RespCodeEnum.TOKEN_FAIL.code.toString() ||
                respCode == RespCodeEnum.TOKEN_AUTH_FAIL.code.toString()
            ) {
                deviceResult.resultType = ResultType.TOKEN_FAIL
            } else if (respCode == RespCodeEnum.SENT_COUNT_LIMIT.code.toString()) {
                deviceResult.resultType = ResultType.SEND_LIMIT
            } else {
                // Unlike DeviceListRequest, a null code is not turned into NO_NETWORK afterwards,
                // so a missing body ends as SERVER_ERROR.
                deviceResult.resultType = ResultType.SERVER_ERROR
            }
        } catch (e: java.lang.Exception) {
            LogUtil2.logError(tag, "requestAllDeviceLocation happen an e = $e")
            // An exception after the flag was cleared still consumes it, since the reset happens
            // before the call is sent.
            deviceResult.resultType = ResultType.NO_NETWORK
        }
        return deviceResult
    }
}
