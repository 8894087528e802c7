/*
 * Sends one protocol-operation report to the server and turns the reply into a yes/no answer. The
 * request is a flat string map of operation type, account token, the app's package name, a device
 * GUID and the upgrade version. It is posted through the GalveTro service and executed
 * synchronously on the calling thread.
 */
package app.galvetro.request

import android.content.Context
import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.common.utils.ClientIdUtils
import find.log.LogUtil2
import find.provider.FindProviders

object ReportOperateRequest {
    private const val TAG = "ReportProtocolOperateRequest"

    /**
     * Reports a protocol operation; returns true when the server answers with the OK code.
     */
    @WorkerThread
    @JvmStatic
    fun reportOperate(
        context: Context,
        operateType: Int,
        upgradeVersion: Int
    ): Boolean {
        LogUtil2.logDebug(TAG, "reportOperateRequest")
        // Stays false unless a response body arrives whose code equals the OK code; a null body, a
        // non-OK code or any exception all leave it false.
        var result = false
        try {
            val params: MutableMap<String, String> = HashMap()
            params["operateType"] = operateType.toString()
            val token = FindProviders.getAccountProvider(
                context
            ).getAccountToken(context)
            params["token"] = token
            val tokenPackage: String = context.packageName
            params["tokenPackage"] = tokenPackage
            val guid = ClientIdUtils.fetchGuid(context)
            params["guid"] = guid
            params["upgradeVersion"] = upgradeVersion.toString()
            val request = ServiceFactory.createService(
                GalveTroService::class.java
            ).reportProtocolOperate(
                params
            )
            // execute() blocks until the reply arrives, which is why the method is marked for
            // worker threads only.
            val getResp = request.execute()
            val resp = getResp?.body()
            if (resp != null) {
                result = RespCodeEnum.OK.getCode().equals(resp.code)
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "reportOperateRequest happen an e = $e")
        }
        return result
    }
}
