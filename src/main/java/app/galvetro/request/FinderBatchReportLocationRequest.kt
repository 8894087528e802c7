/*
 * Packs a batch of location records into one JSON payload, encrypts it and uploads it with a
 * blocking call, returning true only when the server answers OK. Each record becomes an object in
 * locationList, which is wrapped with device and version fields. The whole JSON string is
 * encrypted through FindRpmbApi and sent as rpmbData, together with the config version and package
 * name. A DISABLE_FUNCTION reply resets ForbiddenTimeSettingCache and stores the current time as
 * the forbidden time. Except for an empty list or an encryption failure, every path ends by
 * reporting a trace with the batch size and a result message.
 */
package app.galvetro.request

import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import app.galvetro.ForbiddenTimeSettingCache
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import com.oplus.common.utils.ClientIdUtils
import app.config2.FindConfigHelper
import app.tracking2.FindEventLogger
import find.helper.CommonUtils
import entity.LocationRecord
import find.log.LogUtil2
import org.json.JSONArray
import org.json.JSONObject
import app.result.Result2
import trace.report.TraceReporter
import app.util2.AppUtils as AppInfoUtils
import app.util2.DateUtils as DateTimeUtils
import app.util2.DigestUtils as HashUtils

object FinderBatchReportLocationRequest {

    /* *
     * 批量上报位置
     *
     * @param type 上报类型
     */
    @WorkerThread
    @JvmStatic
    @Suppress("LongParameterList")
    fun batchReport(
        context: Context,
        list: List<LocationRecord>,
        startTimeMill: String,
        publicKeyStr: String,
        type: String
    ): Boolean {
        LogUtil2.logDebug(
            "FinderBatchReportLocationRequest",
            "batchReportForBluetooth size:${list.size}"
        )
        // An empty batch returns false before any request is sent or trace is reported.
        if (list.isEmpty()) {
            return false
        }
        // mResultMsg stays unknown when the response body is null, and the trace then records that
        // text; result turns true only on an OK code.
        var mResultMsg = "unknown"
        var result = false
        try {
            //构建请求参数
            val reqMap: MutableMap<String, String> = HashMap()
            val locArray = JSONArray()
            list.forEach {
                val locationRecord = JSONObject().apply {
                    //位置拾取时间
                    put("createTime", it.realLocTime.toString())
                    //publicKey
                    put("publicKey", it.publicKey)
                    //位置信息
                    put("encryptCoordinate", it.encryptLocData)
                    //蓝牙广播类型
                    put("findingAdvType", it.findingAdvType)
                    put("deviceType", it.findingDeviceType)
                }
                locArray.put(locationRecord)
                LogUtil2.logDebug(
                    "FinderBatchReportLocationRequest",
                    "batchReportForBluetooth" +
                        " startReqTime:${DateTimeUtils.formatDateTime(it.startReqLocTime)}" +
                        " realLocTime:${DateTimeUtils.formatDateTime(it.realLocTime)}" +
                        " key:${it.publicKey}"
                )
            }
            val locClientInfo = JSONObject().apply {
                put("locationList", locArray)
                put("colorosVersion", CommonUtils.getOsVersion())
                put("androidVersion", Build.VERSION.RELEASE)
                put("coordinateType", "3")
                put("appVersion", AppInfoUtils.getAppVersionCodeText(context))
                //添加上报设备的 DeviceIdSha256
                put("deviceIdSha256", HashUtils.sha256String(ClientIdUtils.getDeviceId2(context)))
                put("reportType", type)
            }
            //将拼装好的数据加密
            val json = locClientInfo.toString()
            val locationEncryptedData = FindRpmbApi.encryptByPublicKeyAndAes(context, json)
            // An encryption failure logs the RPMB error code and returns false, skipping the trace
            // report that the other failures get.
            if (Result2.isFailure(locationEncryptedData)) {
                LogUtil2.logError(
                    "FinderBatchReportLocationRequest",
                    "batchReportLocation encryptByPublicKeyAndAes failed: ${locationEncryptedData.message}, RPMB error code: ${locationEncryptedData.code}"
                )
                return false
            }

            // The cast expects a successful Result2 to carry a String; any other type throws and
            // is caught below, where the exception text becomes the result message.
            reqMap["rpmbData"] = locationEncryptedData.data as String
            val configValue: String = FindConfigHelper.getConfigValue(context)
            reqMap["version"] = configValue

            reqMap["tokenPackage"] = context.packageName
            val requestCall = ServiceFactory.createService(GalveTroService::class.java).batchReportForBluetooth(reqMap)
            // execute blocks the calling thread, hence the WorkerThread mark; network errors throw
            // and land in the catch.
            val locationResultResponse = requestCall.execute()
            val resp = locationResultResponse?.body()
            if (resp != null) {
                val resultCode = resp.getCode()
                // 上报状态
                if (RespCodeEnum.OK.getCode() == resultCode) {
                    mResultMsg = "success"
                    result = true
                } else if (RespCodeEnum.DISABLE_FUNCTION.getCode() == resultCode) {
                    mResultMsg = "disableFunction"
                    // resetInit runs before setForbiddenTime, and the stored time is the moment
                    // this reply was handled.
                    ForbiddenTimeSettingCache.resetInit()
                    //设置禁用时间
                    ForbiddenTimeSettingCache.setForbiddenTime(
                        context,
                        DateTimeUtils.getCurrentTimeMillis()
                    )
                } else {
                    // Any other code stores the server's message as the result text, and result
                    // stays false.
                    mResultMsg = resp.getCodeMsg() as String
                }
            }
        } catch (e: Exception) {
            mResultMsg = "batchReportLocation happen an e = $e"
            LogUtil2.logError("FinderBatchReportLocationRequest", mResultMsg)
        }
        // Runs after success, server error and caught exception alike, with list.size as text,
        // e.g. "3" for three records.
        TraceReporter.reportTrace(
            FindEventLogger.buildReqReportLocationResult(
                startTimeMill,
                publicKeyStr,
                type,
                list.size.toString(),
                mResultMsg
            )
        )
        return result
    }
}
