/*
 * Reports the result of a lock-screen password check made for a remote device, including the
 * penalty time and failure reason, and converts the server reply into a FindResult. The token and
 * device id come from BaseRequest after loadToken and loadDeviceId run. The request then executes
 * synchronously, with the trackId sent as a header. The result is a token failure, an HTTP error,
 * a server error code or success.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.BaseRespOldBean
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.galvetro.model.reqbodybean.ReportVerifyLockScreenPwdReqBody
import find.log.LogUtil2
import retrofit2.Response

class ReportVerifyLockScreenPwdRequest : BaseRequest() {
    override fun getRequestName(): String {
        return TAG
    }

    override fun getLogTag(): String {
        return TAG
    }

    @WorkerThread
    fun reportVerifyLockScreenPwd(
        remoteDevId: String,
        verifyResult: String,
        lockScreenPenaltyTime: String,
        trackId: String,
        failReason: String
    ): FindResult {
        LogUtil2.logInfo(
            getLogTag(), getRequestName()
                    + " trackId:" + trackId
                    + " verifyResult:" + verifyResult
                    + " lockScreenPenaltyTime:" + lockScreenPenaltyTime
                    + " remoteDevId:" + remoteDevId
        )
        // A copy of ERROR_COMMON, which the outer catch fills with sub code -1 and the exception
        // text.
        var result = FindResult.ERROR_COMMON.copy()
        try {
            if (loadToken()) {
                return FindResult.ERROR_PARAM_INVALID_TOKEN
            }
            // The report goes ahead whatever loadDeviceId returns; a null device id is sent as an
            // empty string below.
            loadDeviceId()
            val reqBody = ReportVerifyLockScreenPwdReqBody()
            reqBody.token = token
            reqBody.recDeviceId = remoteDevId
            reqBody.deviceId = deviceId ?: ""
            reqBody.lockScreenPwdVerifyResult = verifyResult
            reqBody.lockScreenPenaltyTime = lockScreenPenaltyTime
            reqBody.tokenPackage = "com.coloros.galvetro"
            reqBody.failReason = failReason
            val headers: MutableMap<String, String> = LinkedHashMap()
            headers["trackId"] = trackId
            val response: Response<BaseRespOldBean> = ServiceFactory.createService(
                GalveTroService::class.java
            ).reportLockScreenPwdVerifyResult(
                reqBody,
                headers
            ).execute()
            LogUtil2.logInfo(getLogTag(), getRequestName() + " response.code() = " + response.code())
            // Non-2xx statuses return ERROR_HTTP carrying the status code; for example, 404
            // becomes the sub code.
            if (!response.isSuccessful) {
                result = FindResult.ERROR_HTTP.copy()
                result.setSubErrCode(response.code())
                return result
            }
            val resp = response.body()
            LogUtil2.logInfo(getLogTag(), "${getRequestName()} resp.code=${resp?.code}")
            result = FindResult.ERROR_SERVER.copy()
            // A reply code other than OK yields ERROR_SERVER with that code as sub code, so "1001"
            // becomes 1001. A null body or a non-numeric code makes the inner catch set -1 and a
            // parse message instead.
            if (RespCodeEnum.OK.getCode() != resp?.code) {
                try {
                    result.setSubErrCode(resp?.code!!.toInt())
                } catch (e: Exception) {
                    result.setSubErrCode(-1)
                    result.setSubErrMsg("${getRequestName()} parse result to int error, result=${resp?.code}")
                    LogUtil2.logError(getLogTag(), "${getRequestName()} parse result to int error, result=${resp?.code}")
                }
                return result
            }
            // SUCCESS is returned as the shared instance rather than a copy, since nothing is set
            // on it afterwards.
            result = FindResult.SUCCESS
        } catch (e: Exception) {
            result.setSubErrCode(-1)
            result.setSubErrMsg("${getRequestName()}  happen an e = $e")
            LogUtil2.logError(getLogTag(), result.getSubErrMsg())
        }
        return result
    }

    companion object {
        private const val TAG = "ReportVerifyLockScreenPwdRequest"
    }
}
