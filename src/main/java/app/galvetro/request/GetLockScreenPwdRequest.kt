/*
 * Requests the lock screen password for a remote device ID with a blocking call, and returns a
 * response bean whose findResult states the outcome instead of throwing. It loads the token and
 * device ID through BaseRequest, sends them with the remote ID and a fixed package name, and
 * passes trackId as a separate map. Errors map onto copies of FindResult constants: invalid token,
 * HTTP failure with its status code, server error with the parsed code, or a common error for
 * exceptions.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.galvetro.model.bean.GetLockScreenPwdRespBean
import com.oplus.galvetro.model.reqbodybean.GetLockScreenPwdReqBody
import find.log.LogUtil2

class GetLockScreenPwdRequest : BaseRequest() {
    override fun getRequestName(): String {
        return "GetLockScreenPwdRequest"
    }

    override fun getLogTag(): String {
        return "GetLockScreenPwdRequest"
    }
    /* *
     * 拉取锁屏密码
     *
     * @return GetLockScreenPwdRespBean
     */
    @WorkerThread
    fun getLockScreenPwd(remoteDevId: String, trackId: String): GetLockScreenPwdRespBean {
        LogUtil2.logInfo(
            getLogTag(),
            "${getRequestName()} trackId:$trackId remoteDevId:$remoteDevId"
        )
        // Starts with an empty data bean and a common-error result, so the early returns never
        // hand back null data.
        val result = GetLockScreenPwdRespBean()
        result.data = GetLockScreenPwdRespBean.LockScreenPwdDataBean()
        var findResult = FindResult.ERROR_COMMON.copy()
        result.findResult = findResult
        try {
            // loadToken returns true when the token is empty; the result of loadDeviceId is
            // ignored, and a missing ID is sent as an empty string.
            if (loadToken()) {
                result.findResult = FindResult.ERROR_PARAM_INVALID_TOKEN
                return result
            }
            loadDeviceId()
            val reqBody = GetLockScreenPwdReqBody().apply {
                token = this@GetLockScreenPwdRequest.token
                recDeviceId = remoteDevId
                deviceId = this@GetLockScreenPwdRequest.deviceId ?: ""
                tokenPackage = "com.coloros.galvetro"
            }
            val trackIdMap: MutableMap<String, String> = LinkedHashMap()
            trackIdMap["trackId"] = trackId
            val requestCall =
                ServiceFactory.createService(GalveTroService::class.java).getLockScreenPwd(reqBody, trackIdMap)
            val response = requestCall.execute()
            LogUtil2.logInfo(getLogTag(), getRequestName() + " response.code() = " + response.code())
            if (!response.isSuccessful) {
                // The HTTP status goes into subErrCode, e.g. 500 for a server fault.
                result.findResult = FindResult.ERROR_HTTP.copy().apply {
                    subErrCode = response.code()
                }
                return result
            }
            val resp = response.body()
            LogUtil2.logInfo(getLogTag(), getRequestName() + " resp.code=" + resp?.code)
            val serverResult = FindResult.ERROR_SERVER.copy()
            if (RespCodeEnum.OK.code != resp?.code) {
                val resultInt: Int
                try {
                    // A null body makes the !! throw, and so does a code that is not numeric; both
                    // cases fall to subErrCode -1 with a message.
                    resultInt = resp?.code!!.toInt()
                    serverResult.setSubErrCode(resultInt)
                } catch (e: Exception) {
                    serverResult.setSubErrCode(-1)
                    serverResult.setSubErrMsg(
                        "${getRequestName()} parse result to int error, result=" + resp?.code
                    )
                    LogUtil2.logError(
                        getLogTag(), "${getRequestName()} parse result to int error, result=" + resp?.code
                    )
                }
                result.findResult = serverResult
                return result
            }
            findResult = FindResult.SUCCESS
            // On success the empty data bean is replaced by the server's data.
            result.data = resp?.data
        } catch (e: Exception) {
            // Adds -1 and the exception text to findResult, which is then stored below as the
            // final outcome.
            findResult.setSubErrCode(-1)
            findResult.setSubErrMsg("${getRequestName()}  happen an e = $e")
            LogUtil2.logError(getLogTag(), findResult.subErrMsg)
        }
        result.findResult = findResult
        return result
    }
}
