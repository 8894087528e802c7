/*
 * Fetches the device's incomplete instructions from the server. fetchIncompleteInstructions reads
 * a unique id through FindRpmbApi and wraps it in a DeviceUniqueId via createRequest. It sends
 * that id synchronously through the InstructionService built by ServiceFactory. It returns the
 * parsed body only when the HTTP status is successful, and any failure along the way yields null.
 */
package app.instruction4

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.instruction.model.DeviceUniqueId
import app.instruction3.InstructionService
import com.coloros.galvetro.instruction.core.net.bean.IncompleteInstructionsRespBean
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import find.log.LogUtil2
import app.util2.AppUtils
import net.garrobex.ServiceFactory

open class IncompleteInstructionsRequest {

    fun createRequest(uniqueId: String): DeviceUniqueId{
        val deviceUniqueId = DeviceUniqueId()
        deviceUniqueId.uniqueId = uniqueId
        return deviceUniqueId
    }

    fun getRequestTag(): String {
        return "getIncompleteInstructionsRequest"
    }

    @WorkerThread
    open fun fetchIncompleteInstructions(): IncompleteInstructionsRespBean? {
        LogUtil2.logDebug(getLogTag(), getRequestTag())
        val uniqueId = FindRpmbApi.getUniqueId(AppUtils.getAppContext())
        // A null or empty unique id aborts the request with null.
        val uniqueIdData = uniqueId.data
        if (TextUtils.isEmpty(uniqueIdData)) {
            LogUtil2.logError(getLogTag(), "getIncompleteInstructions getUniqueId failed: ${uniqueId.message}, RPMB error code: ${uniqueId.code}")
            return null
        }
        // The !! holds because isEmpty has already rejected a null value just above.
        val request = createRequest(uniqueIdData!!)
        try {
            val call = ServiceFactory.createService(InstructionService::class.java).getIncompleteInstructions(request)
            // execute() blocks the calling thread, which is why the method is marked WorkerThread.
            val response = call.execute()
            LogUtil2.logInfo(getLogTag(), "${getRequestTag()} response.code() = ${response.code()}")
            // A non-successful status returns null, just as the exception caught below does.
            return if (response.isSuccessful) response.body() else null
        } catch (e: Exception) {
            LogUtil2.logError(getLogTag(), "sendRequest e:" + e.toString())
        }
        return null
    }

    fun getLogTag(): String {
        return "getIncompleteInstructionsRequest"
    }
}
