/*
 * Fetches the legal protocol notice of a given type in the target language and returns its data,
 * or null on any failure.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.galvetro.model.bean.ProtocolNoticeRespBean
import find.log.LogUtil2
import app.util2.LanguageUtils

object ProtocolNoticeRequest {
    private const val TAG = "ProtocolNoticeRequest"

    /**
     * description 请求：法务协议
     * @param oldBeanType 需要法务协议的类型
     */
    @JvmStatic
    @WorkerThread
    fun getProtocolNotice(oldBeanType: Int): ProtocolNoticeRespBean? {
        LogUtil2.logDebug(TAG, "getProtocolNoticeRequest")
        try {
            //构建所需入参
            val map = HashMap<String, String>()
            // The type is sent as its decimal string, and the language comes from
            // LanguageUtils.getTargetLanguage().
            map["protocolNoticeType"] = oldBeanType.toString()
            map["language"] = LanguageUtils.getTargetLanguage()
            //请求
            val protocolNotice = ServiceFactory
                .createService(GalveTroService::class.java)
                .getProtocolNotice(map).execute()
            //处理结果
            val res = protocolNotice?.body()
            // Only a non-null body with the OK code returns data. HTTP errors, other codes, a null
            // body and exceptions all fall through to null, so callers cannot tell them apart.
            if (res != null && RespCodeEnum.OK.getCode().equals(res.getCode())) {
                return res.getData()
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "getProtocolNoticeRequest happen an e = $e")
        }
        return null
    }
}
