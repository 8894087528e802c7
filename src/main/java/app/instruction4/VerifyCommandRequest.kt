/*
 * Asks the server whether an instruction of a given type should be executed on this device.
 * isCommandNeedExecute sends the RPMB unique id and the type, as decimal text, to
 * InstructionService.commandNeedExecute. It wraps the server's boolean in Result2.
 */
package app.instruction4

import android.content.Context
import android.text.TextUtils
import app.result.Result2
import app.instruction3.InstructionService
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.coloros.findmyphone.net.oldbean.Result
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import errors.CommonErrorCodes
import find.log.LogUtil2
import net.garrobex.ServiceFactory
import retrofit2.Call
import retrofit2.Response

object VerifyCommandRequest {

    @JvmStatic
    fun isCommandNeedExecute(context: Context, type: Int): Result2<Boolean> {
        try {
            LogUtil2.logDebug("VerifyCommandRequest", "commandNeedExecute")
            val rpmbResult: Result2<String> = FindRpmbApi.getUniqueId(context)
            if (TextUtils.isEmpty(rpmbResult.data)) {
                LogUtil2.logError("VerifyCommandRequest", "commandNeedExecute getUniqueId failed: ${rpmbResult.message}, RPMB error code: ${rpmbResult.code}")
                // A missing unique id fails with UNKNOWN_ERROR, the same code returned below for a
                // non-OK reply or an exception.
                return Result2.failure(CommonErrorCodes.UNKNOWN_ERROR)
            }
            val paramMap = HashMap<String, String>()
            paramMap["uniqueId"] = rpmbResult.data!!
            paramMap["instructionType"] = type.toString()
            val call: Call<Result<Boolean>> = ServiceFactory.createService(InstructionService::class.java).commandNeedExecute(paramMap)
            val response: Response<Result<Boolean>> = call.execute()
            var result: Result<Boolean>? = null
            if (response != null) {
                result = response.body()
            }
            // Success needs both an OK code and non-null data. For example, OK with data false
            // returns success(false), while OK with null data falls through to failure.
            if (RespCodeEnum.OK.code == result?.code && result?.data != null) {
                val ret = result.data!!
                LogUtil2.logDebug("VerifyCommandRequest", "commandNeedExecute returnResult $ret ")
                return Result2.success(ret)
            }
        } catch (e: Exception) {
            LogUtil2.logError("VerifyCommandRequest", "commandNeedExecute happen an e = $e")
        }
        return Result2.failure(CommonErrorCodes.UNKNOWN_ERROR)
    }
}
