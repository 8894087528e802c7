/*
 * Reports the outcome of opening the find feature on a remote device, together with the
 * lock-screen password check result, and maps the server reply to a FindResult. The token and
 * device id come from BaseRequest, so loadToken and loadDeviceId run before their fields are
 * copied into the request body. The call is synchronous and has four outcomes: token failure, HTTP
 * failure, non-OK server code and success.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.BaseRespOldBean
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.galvetro.model.reqbodybean.ReportRemoteOpenResultReqBody
import find.log.LogUtil2
import retrofit2.Response

class ReportRemoteOpenResultRequest : BaseRequest() {
    override fun getRequestName(): String {
        return TAG
    }

    override fun getLogTag(): String {
        return TAG
    }

    @WorkerThread
    fun reportRemoteOpenResult(
        remoteDevId: String,
        verifyResult: String,
        trackId: String,
        openFindResult: String,
        openFailCode: String,
        openFailCodeMsg: String,
        openFailShowMsg: String
    ): FindResult {
        LogUtil2.logInfo(
            getLogTag(), getRequestName()
                    + " trackId:" + trackId
                    + " verifyResult:" + verifyResult
                    + " openFailShowMsg:" + openFailShowMsg
                    + " remoteDevId:" + remoteDevId
        )
        // Starts from a copy of ERROR_COMMON, so the outer catch can attach a sub code and message
        // without altering the shared constant.
        var result = FindResult.ERROR_COMMON.copy()
        try {
            // A true return from loadToken is treated as a token failure and ends the call before
            // any network work.
            if (loadToken()) {
                return FindResult.ERROR_PARAM_INVALID_TOKEN
            }
            loadDeviceId()
            val reqBody = ReportRemoteOpenResultReqBody()
            reqBody.token = token
            reqBody.recDeviceId = remoteDevId
            // A null device id is sent as an empty string rather than aborting the report.
            reqBody.deviceId = deviceId ?: ""
            reqBody.lockScreenPwdVerifyResult = verifyResult
            reqBody.openFindResult = openFindResult
            reqBody.openFailCode = openFailCode
            reqBody.openFailCodeMsg = openFailCodeMsg
            reqBody.openFailShowMsg = openFailShowMsg
            reqBody.tokenPackage = "com.coloros.galvetro"
            val headers: MutableMap<String, String> = LinkedHashMap()
            headers["trackId"] = trackId
            val response: Response<BaseRespOldBean> = ServiceFactory.createService(
                GalveTroService::class.java
            ).reportRemoteOpenResult(
                reqBody,
                headers
            ).execute()
            LogUtil2.logInfo(getLogTag(), getRequestName() + " response.code() = " + response.code())
            // A non-2xx status becomes ERROR_HTTP with the status as sub code; for example, 503
            // gives ERROR_HTTP with sub code 503.
            if (!response.isSuccessful) {
                result = FindResult.ERROR_HTTP.copy()
                result.setSubErrCode(response.code())
                return result
            }
            val resp = response.body()
            LogUtil2.logInfo(getLogTag(), "${getRequestName()} resp.code=${resp?.code}")
            result = FindResult.ERROR_SERVER.copy()
            // Any code other than OK, including a missing body, becomes ERROR_SERVER with the code
            // parsed into the sub code. When the body is null, the !! throws. When the code is not
            // numeric, toInt throws. Either way, the inner catch records -1 and a parse message
            // instead.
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
            result = FindResult.SUCCESS
        } catch (e: Exception) {
            result.setSubErrCode(-1)
            result.setSubErrMsg("${getRequestName()}  happen an e = $e")
            LogUtil2.logError(getLogTag(), result.getSubErrMsg())
        }
        return result
    }

    companion object {
        private const val TAG = "ReportRemoteOpenResultRequest"
    }
}
