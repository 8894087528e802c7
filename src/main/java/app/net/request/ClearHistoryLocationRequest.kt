/*
 * Sends a blocking request that clears a device's location history and reduces the reply to a
 * string. clearHistoryLocation builds the body from the account token of the application returned
 * by getApp(), the given deviceId and a fixed tokenPackage, then runs the call on the caller's
 * thread. It returns the server code only when that code matches RespCodeEnum.OK. Any other code,
 * a missing body or any exception gives null.
 */
package app.net.request

import androidx.annotation.WorkerThread
import app.net.body.ClearHistoryLocationBody
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.FindMyPhoneApplication
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class ClearHistoryLocationRequest : BaseRequest() {
    val tag: String = "ClearHistoryLocationRequest"

    @WorkerThread
    fun clearHistoryLocation(deviceId: String): String? {
        // Stays null unless the OK branch below runs, so null covers every failure.
        var clearResult: String? = null
        try {
            // 创建一个请求
            val clearHistoryLocationBody = ClearHistoryLocationBody()
            // 准备好请求体
            val clearHistoryLocationToken = FindProviders.getAccountProvider(
                FindMyPhoneApplication.getApp()
            ).getAccountToken(
                FindMyPhoneApplication.getApp()
            )
            clearHistoryLocationBody.token = clearHistoryLocationToken
            clearHistoryLocationBody.deviceId = deviceId
            clearHistoryLocationBody.tokenPackage = "com.coloros.galvetro"
            // 通过服务工厂的 createService 方法准备好请求
            val retrofit =
                ServiceFactory.createService(DeviceApi::class.java)
                    .clearHistoryLocation(clearHistoryLocationBody)
            // 执行一轮请求
            val baseResult = retrofit.execute()
            // 取得baseResult，用它的code判断情况
            val clearResultX = baseResult?.body()
            val respCode = clearResultX?.code
            LogUtil2.logDebug(tag, "clearHistoryLocation code = $respCode")
            // Success is reported as the code string itself, so callers receive the OK code's text
            // rather than a flag.
            if (respCode == RespCodeEnum.OK.code.toString() && clearResultX != null) {
                clearResult = clearResultX.code
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "clearHistoryLocation happen an e = $e")
        }
        return clearResult
    }
}
