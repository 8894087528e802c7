/*
 * Asks the server whether the lock-credential active switch is open, identifying the device by the
 * SSOID, device ID and unique ID read through FindRpmbApi. activeLockCredentialSwitch passes the
 * inherited checkContext test, builds the body with buildReqBody, executes the call synchronously
 * and returns true only when the HTTP status is successful, the response code is OK and the data
 * reports the switch as open. An IOException from the call is declared and propagated to the
 * caller instead of being caught.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import com.oplus.galvetro.model.reqbodybean.LockCredentialActiveReqBody
import find.log.LogUtil2
import app.result.Result2
import java.io.IOException

class LockCredentialActiveSwitchRequest: BaseRequest() {
    override fun getRequestName(): String {
        return "sendRequest"
    }

    override fun getLogTag(): String {
        return "LockCredentialActiveSwitchRequest"
    }

    /**
     * 构造请求
     */
    fun buildReqBody(): LockCredentialActiveReqBody {
        // Each of the three identifier reads is only logged on failure; its data is still copied
        // into the body, so the request is sent with whatever a failed result carries.
        val reqBody = LockCredentialActiveReqBody()
        //SSOID
        val getSSOIDResult = FindRpmbApi.getSSOID(context)
        if (Result2.isFailure(getSSOIDResult)) {
            LogUtil2.logError(
                getLogTag(),
                "addReqBody getSSOID failed: ${getSSOIDResult.message}, RPMB error code: ${getSSOIDResult.code}"
            )
        }
        reqBody.userId = getSSOIDResult.data
        //deviceId
        val deviceIdResult = FindRpmbApi.getDeviceId(context)
        if (Result2.isFailure(deviceIdResult)) {
            LogUtil2.logError(
                getLogTag(),
                "addReqBody getDeviceId failed: ${deviceIdResult.message}, RPMB error code: ${deviceIdResult.code}"
            )
        }
        reqBody.deviceId = deviceIdResult.data
        //uniqueId
        val uniqueIdResult = FindRpmbApi.getUniqueId(context)
        if (Result2.isFailure(uniqueIdResult)) {
            LogUtil2.logError(
                getLogTag(),
                "addReqBody getUniqueId failed: ${uniqueIdResult.message}, RPMB error code: ${uniqueIdResult.code}"
            )
        }
        reqBody.uniqueId = uniqueIdResult.data
        return reqBody
    }

    @WorkerThread
    @Throws(IOException::class)
    fun activeLockCredentialSwitch() : Boolean {
        // A true checkContext() result ends the call with false before any identifiers are read or
        // any request is built.
        if (checkContext()) {
            return false
        }
        val reqBody = buildReqBody()
        val call = ServiceFactory.createService(GalveTroService::class.java)
            .queryLockCredentialActiveSwitch(reqBody)
        val response = call.execute()
        LogUtil2.logInfo(getLogTag(), "${getRequestName()} response.code() = ${response.code()}")
        // Any non-successful HTTP status returns false without reading the body.
        if (!response.isSuccessful) {
            return false
        }
        val resp = response.body()
        LogUtil2.logInfo(getLogTag(), "${getRequestName()} resp.code=${resp?.code}")
        // With a missing body resp?.code is null and cannot equal the OK code, so a null body also
        // returns false here.
        if (RespCodeEnum.OK.code != resp?.code) {
            LogUtil2.logWarn(getLogTag(), "${getRequestName()} resultCode not ok, resultMsg=${resp?.codeMsg}")
            return false
        }
        LogUtil2.logInfo(getLogTag(), "${getRequestName()} activeSwitchOpen=${resp?.data?.activeSwitchOpen}")
        // A null data object or a null flag falls back to false.
        return resp?.data?.activeSwitchOpen ?: false
    }
}
