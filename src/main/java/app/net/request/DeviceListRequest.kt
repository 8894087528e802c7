/*
 * Loads the account's full device list with a blocking call and returns it as a DeviceResult.
 * getAllDeviceList checks the token and fills a DeviceListBody with the language, the night mode,
 * the client ids from ClientIdUtils and ContextUtils, and a tablet or phone type. On an OK code it
 * copies the items, deviceHasUnInstruct and securitySettings into the result. Other codes map to
 * ResultType values, and a missing code or any exception yields NO_NETWORK.
 */
package app.net.request

import android.content.Context
import androidx.annotation.WorkerThread
import app.net.body.DeviceListBody
import identity.ContextUtils
import app.util2.LanguageUtils
import app.util2.SystemUtils
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.common.utils.ClientIdUtils
import com.oplus.findphone.client.device.DeviceResult
import com.oplus.findphone.client.device.HttpResult.ResultType
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class DeviceListRequest : BaseRequest() {
    val tag = "DeviceListRequest"

    @WorkerThread
    fun getAllDeviceList(context: Context): DeviceResult {
        val deviceResult = DeviceResult()
        try {
            // Without a token the method returns TOKEN_FAIL before building the body.
            if (checkLogin(context) == null) {
                deviceResult.resultType = ResultType.TOKEN_FAIL
                return deviceResult
            }
            val deviceListBody = DeviceListBody()
            val deviceListToken = FindProviders.getAccountProvider(
                context
            ).getAccountToken(context)
            deviceListBody.token = deviceListToken
            val language = LanguageUtils.getTargetLanguage()
            deviceListBody.language = language
            deviceListBody.tokenPackage = "com.coloros.galvetro"
            deviceListBody.colorType = SystemUtils.getNightModeCode(context)
            // deviceId here identifies the calling client, taken from ClientIdUtils rather than
            // passed in.
            deviceListBody.deviceId = ClientIdUtils.getDeviceId2(context)
            // 3 for tablets, 2 otherwise
            deviceListBody.deviceType = if(SystemUtils.isTablet()){
                3
            } else {
                2
            }
            deviceListBody.deviceVaid = ContextUtils.getDeviceValid(context)

            val retrofit =
                ServiceFactory.createService(DeviceApi::class.java).getUserDevicesV9(deviceListBody)
            val baseResult = retrofit.execute()
            val listResult = baseResult?.body()
            val respCode = listResult?.code
            // The size logs null when the reply has no data or no items.
            LogUtil2.logDebug(tag, "getAllDeviceList code = $respCode" + " ,size= " + listResult?.data?.items?.size)
            if (respCode == RespCodeEnum.OK.code.toString()) {
                // A null items list adds nothing; SUCCESS is set only when data is present.
                listResult?.data?.let { res ->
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
                deviceResult.resultType = ResultType.SERVER_ERROR
            }
            // Checked after the chain so that it overrides it: a missing body gives a null code,
            // which first lands on SERVER_ERROR and is then replaced by NO_NETWORK.
            if (respCode == null) {
                deviceResult.resultType = ResultType.NO_NETWORK
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "getAllDeviceList happen an e = $e")
            // Any exception in the block, whether from the providers or from execute, is reported
            // as NO_NETWORK.
            deviceResult.resultType = ResultType.NO_NETWORK
        }
        return deviceResult
    }
}
