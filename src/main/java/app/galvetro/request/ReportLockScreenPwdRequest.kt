/*
 * Reports the lock-screen credential type and a support flag for a remote device, tagged with a
 * trackId header. reportLockScreenPwd loads the token and device ID through BaseRequest, fills a
 * ReportLockScreenPwdReqBody, executes the call synchronously and maps the outcome to a
 * FindResult: invalid token, an HTTP error carrying the status, a server error carrying the parsed
 * response code, or SUCCESS. lockStatus is only logged and is not placed in the body. Exceptions
 * are caught and returned with sub-code -1.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.galvetro.model.reqbodybean.ReportLockScreenPwdReqBody
import find.log.LogUtil2

/**
 * description 用户手机上报自身锁屏密码状态（支持与开关态）
 */
class ReportLockScreenPwdRequest: BaseRequest() {
    override fun getRequestName(): String {
        return "ReportLockScreenPwdRequest"
    }

    override fun getLogTag(): String {
        return "ReportLockScreenPwdRequest"
    }

    /**
     * 用户手机上报自身锁屏密码状态
     * @param remoteDevId   远程操作的弟弟id
     * @param lockStatus    锁屏的状态的开与关
     * @param lockPwdType   锁屏的密码类型
     * @param support       lockStatus是否代表系统支持
     * @param trackId       动作ID
     * @return FindResult
     */
    @WorkerThread
    fun reportLockScreenPwd(
        remoteDevId: String, lockStatus: String,
        lockPwdType: String, support: Boolean, trackId: String
    ): FindResult {
        LogUtil2.logInfo(
            getLogTag(), (getRequestName() + " trackId:" + trackId + " lockStatus:" + lockStatus
                    + " lockPwdType:" + lockPwdType + " isOsSupport:" + support
                    + "  remoteDevId:" + remoteDevId)
        )
        var result: FindResult = FindResult.ERROR_COMMON.copy()

        try {
            //检查token
            if (loadToken()) {
                // A true loadToken result returns the shared ERROR_PARAM_INVALID_TOKEN value
                // itself, not a copy.
                return FindResult.ERROR_PARAM_INVALID_TOKEN;
            }
            //检查设备id
            loadDeviceId();
            //构建请求体
            val reqBody = ReportLockScreenPwdReqBody().apply {
                // The qualified this is needed because the body has its own token and deviceId
                // properties that shadow the request's fields inside apply.
                token = this@ReportLockScreenPwdRequest.token
                recDeviceId = remoteDevId
                // A null device ID from the request falls back to "", so the report is still sent
                // without a device ID.
                deviceId = this@ReportLockScreenPwdRequest.deviceId ?: ""
                // this.support names the body property, and the bare support is the parameter.
                this.support = support
                credentialType = lockPwdType
                tokenPackage = "com.coloros.galvetro"
            }
            //构建trackId
            val heads = LinkedHashMap<String, String?>().apply {
                put("trackId", trackId)
            };
            //发送请求
            val response =  ServiceFactory.createService(GalveTroService::class.java)
                .reportLockScreenStatus(reqBody, heads).execute();
            LogUtil2.logInfo(getLogTag(), "${getRequestName()} response.code() = ${response.code()}")
            //解析结果
            if (!response.isSuccessful()) {
                // A non-successful status becomes ERROR_HTTP with the HTTP status code as its
                // sub-code.
                result =  FindResult.ERROR_HTTP.copy()
                result.setSubErrCode(response.code())
                return result
            }
            val resultBean = response.body()
            LogUtil2.logInfo(getLogTag(), "${getRequestName()} resp.code=${resultBean?.code}")
            // The result is switched to a server error before the code check, so the non-OK branch
            // below only needs to fill in the sub-code.
            result = FindResult.ERROR_SERVER.copy()
            if (RespCodeEnum.OK.code != resultBean?.code){
                try {
                    // A null code makes !! throw, and a non-numeric one fails the parse; both are
                    // caught here and give -1. For example, "2001" gives 2001 and "abc" gives -1.
                    result.subErrCode = resultBean?.code!!.toInt()
                } catch (e: Exception) {
                    result.subErrCode = -1
                    result.subErrMsg = getRequestName() + " parse result to int error, " +
                            "result=${resultBean?.code}"
                    LogUtil2.logError(getLogTag(), result.subErrMsg)
                }
                return result
            }
            // SUCCESS is reached only when the response code equals the OK code.
            result = FindResult.SUCCESS
        } catch (e: Exception) {
            // The outer catch writes -1 and the exception text onto whichever error result was
            // current when the exception was thrown.
            result.subErrCode = -1
            result.subErrMsg = "${getRequestName()}  happen an e = $e"
            LogUtil2.logError(getLogTag(), result.subErrMsg)
            return result
        }
        return result
    }
}
