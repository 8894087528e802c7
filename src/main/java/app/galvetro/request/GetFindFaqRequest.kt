/*
 * Fetches FAQ content for the target language with a blocking call, and returns the response bean
 * only when the HTTP status is successful and the body's code equals RespCodeEnum.OK. Every other
 * outcome returns null. Exceptions from execute are not caught here and reach the caller. The
 * token and device ID state from BaseRequest is not used.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.galvetro.model.bean.FindFaqRespBean
import com.oplus.galvetro.model.reqbodybean.FindFaqReqBody
import find.log.LogUtil2
import app.util2.LanguageUtils

class GetFindFaqRequest : BaseRequest() {
    override fun getRequestName(): String {
        return "getFindFaqInfo"
    }

    override fun getLogTag(): String {
        return "GetFindFaqRequest"
    }

    fun buildRequestBody(): FindFaqReqBody {
        return FindFaqReqBody().apply {
            language = LanguageUtils.getTargetLanguage()
        }
    }
    @WorkerThread
    fun getFindFaqInfo(): FindFaqRespBean? {
        LogUtil2.logDebug(getLogTag(), getRequestName())
        val reqBody = buildRequestBody()
        val requestCall =
            ServiceFactory.createService(GalveTroService::class.java).getH5Faq(reqBody)
        val response = requestCall.execute()
        LogUtil2.logInfo(getLogTag(), getRequestName() + " response.code() = " + response.code())
        if (!response.isSuccessful) {
            return null
        }
        val resp = response.body()
        LogUtil2.logInfo(getLogTag(), getRequestName() + " resp.code=" + resp?.code)
        // A null body makes resp?.code null, which never equals the OK code, so that case also
        // returns null.
        if (RespCodeEnum.OK.getCode() != resp?.code) {
            LogUtil2.logWarn(
                getLogTag(),
                getRequestName() + " resultCode not ok, resultMsg=" + resp?.codeMsg
            )
            return null
        }
        return resp
    }
}
