/*
 * Asks the server whether live commands can be used for this device and returns its answer as an
 * ItemSelection. The RPMB unique id and the push flag go as a string map to
 * InstructionService.liveCommand, and the call runs synchronously.
 */
package app.instruction4

import android.content.Context
import android.text.TextUtils
import app.instruction.model.ItemSelection
import app.instruction3.InstructionService
import app.result.Result2
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.coloros.findmyphone.net.oldbean.Result
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import find.log.LogUtil2
import net.garrobex.ServiceFactory

object LiveCommandRequest {

    /**
     * 查询是否能走实况
     */
    @JvmStatic
    fun requestLiveCommand(context: Context, needRetry: Boolean, push: Boolean): ItemSelection? {
        val itemSelection = ItemSelection()
        try {
            LogUtil2.logDebug("LiveCommandRequest", "liveCommand needRetry $needRetry ")
            val rpmbResult: Result2<String> = FindRpmbApi.getUniqueId(context)
            if (TextUtils.isEmpty(rpmbResult.data)) {
                LogUtil2.logError("LiveCommandRequest", "liveCommand getUniqueId failed: ${rpmbResult.message}, RPMB error code: ${rpmbResult.code}")
                // Only a missing unique id returns null; every other path returns an
                // ItemSelection.
                return null
            }
            val paramMap = HashMap<String, String>()
            paramMap["uniqueId"] = rpmbResult.data!!
            paramMap["push"] = if (push) "true" else "false"
            val call = ServiceFactory.createService(InstructionService::class.java).liveCommand(paramMap)
            val response = call.execute()
            var result: Result<List<String>>? = null
            if (response != null) {
                result = response.body()
            }
            LogUtil2.logWarn("LiveCommandRequest", "liveCommand code = ${result?.code}")
            // On an OK code, the server's string list becomes items. Any other code, including a
            // null result from a missing body, sets selected to true instead.
            if (RespCodeEnum.OK.code == result?.code) {
                itemSelection.items = result?.data
            } else {
                itemSelection.selected = true
            }
        } catch (e: Exception) {
            // An exception returns the selection without items or selected having been assigned
            // here.
            LogUtil2.logError("LiveCommandRequest", "liveCommand happen an e = $e")
        }
        return itemSelection
    }
}
