/*
 * Uploads a device location without an account token, identifying the device by the SSOID and
 * device ID read through FindRpmbApi. reportLocation stores the coordinate and its type in this
 * instance's fields, then buildReqBody merges them with the report type, the IDs and the fix
 * details from the LocationResult. The call runs synchronously, and each failure kind is returned
 * as its own FindResult: RPMB read errors, HTTP status errors, server codes and exceptions.
 * Because the coordinate fields are shared instance state, concurrent reports on one instance
 * would overwrite each other's values.
 */
package app.galvetro.request

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import com.oplus.galvetro.model.reqbodybean.ReportLocWithoutTokenReqBody
import location.LocationResult
import find.log.LogUtil2

/**
 * description 位置上报类
 */
class ReportLocationRequest: BaseRequest() {
    /**
     * Stays null until reportLocation sets it, and buildReqBody reads it as is.
     */
    @JvmField
    var coordinate: String? = null
    /**
     * While this is still null, buildReqBody sends 3 as the coordinate type.
     */
    @JvmField
    var coordinateType: Int? = null
    override fun getRequestName(): String {
        return "reportLocation"
    }

    override fun getLogTag(): String {
        return "ReportLocWithoutTokenReq"
    }

    /**
     * 构造请求
     */
    fun buildReqBody(
        reportType: Int, ssoid: String?,
        deviceId: String?, locationResult: LocationResult
    ): ReportLocWithoutTokenReqBody {
        val reqBody = ReportLocWithoutTokenReqBody()
        reqBody.ssoid = ssoid
        reqBody.deviceId = deviceId
        reqBody.coordinate = coordinate
        reqBody.coordinateType = coordinateType ?: 3
        reqBody.reportType = reportType
        // The location type comes from the result itself, while satellites, accuracy, accuracy
        // status and trust level come from its nested location, and the success time from its
        // timestamp.
        reqBody.locType = locationResult.resultType
        reqBody.satellites = locationResult.location.satellites
        reqBody.accuracy = locationResult.location.accuracy
        reqBody.accuracyStatus = locationResult.location.gpsAccuracyStatus
        reqBody.trustLevel = locationResult.location.trustedLevel
        reqBody.locSuccessTime = locationResult.timestamp
        return reqBody
    }

    /**
     * 上报离线位置
     * @param coordinate              丢活扫活帯回的垚位置
     * @param coordinateType          丢活扫活帯回的垚位置类型
     * @param reportType              上报类型
     * @param param     位置
     */
    @WorkerThread
    fun reportLocation(
        coordinate: String,
        coordinateType: Int,
        reportType: Int,
        param: LocationResult
    ): FindResult {
        LogUtil2.logDebug(getLogTag(), getRequestName())
        // Starts as the common error, so an exception thrown before any reassignment is reported
        // on this copy with sub-code -1.
        var result = FindResult.ERROR_COMMON.copy()
        try {
            //rpmb的ssoid和deviceId
            val ssoid = FindRpmbApi.getSSOID(context)
            val ssoidData = ssoid.getData()
            // A null or empty SSOID stops before any request and returns ERROR_RPMB_GET_SSOID
            // carrying the RPMB code and message. The device ID check below follows the same
            // pattern with ERROR_RPMB_GET_DEVICE_ID.
            if (TextUtils.isEmpty(ssoidData)) {
                LogUtil2.logError(
                    getLogTag(), "${getRequestName()} " + "getSSOID failed: " + ssoid.getMessage()
                            + ", RPMB error code: " + ssoid.getCode()
                )
                result = FindResult.ERROR_RPMB_GET_SSOID.copy().apply {
                    setSubErrCode(ssoid.getCode())
                    setSubErrMsg("RPMB getSSOID failed: " + ssoid.getMessage())
                }
                return result
            }
            val deviceId = FindRpmbApi.getDeviceId(context)
            val deviceIdData: String? = deviceId.getData()
            if (TextUtils.isEmpty(deviceIdData)) {
                LogUtil2.logError(
                    getLogTag(), (getRequestName() + " getDeviceId failed: " + deviceId.getMessage()
                            + ", RPMB error code: " + deviceId.getCode())
                )
                result = FindResult.ERROR_RPMB_GET_DEVICE_ID.copy().apply {
                    setSubErrCode(deviceId.getCode())
                    setSubErrMsg("RPMB getDeviceId failed: " + deviceId.getMessage())
                }
                return result
            }

            //设置体垚信息
            this.coordinate = coordinate
            this.coordinateType = coordinateType
            //构建 http请求体
            val reqBody = buildReqBody(reportType, ssoidData, deviceIdData, param)
            //发起请求
            val response = ServiceFactory.createService(GalveTroService::class.java)
                .reportLocationWithoutToken(reqBody).execute()
            LogUtil2.logInfo(getLogTag(), "${getRequestName()} response.code() = ${response.code()}")
            // A non-successful status returns ERROR_HTTP with the HTTP status as its sub-code; for
            // example, a 503 reply gives subErrCode 503.
            if (!response.isSuccessful) {
                result = FindResult.ERROR_HTTP.copy()
                result.subErrCode = response.code()
                return result
            }
            //http请求成功->判断接口返回码
            val resultBean = response.body()
            LogUtil2.logInfo(getLogTag(), "${getRequestName()} resp.code=${resultBean?.code}")
            // Success returns the shared SUCCESS value directly, not a copy.
            if (RespCodeEnum.OK.code == resultBean?.code) {
                return FindResult.SUCCESS
            }
            //接口返回码失败
            result = FindResult.ERROR_SERVER.copy()
            // A missing body or a null code is reported as a server error with sub-code -1 and a
            // fixed message.
            if (resultBean?.code == null) {
                result.subErrCode = -1
                result.subErrMsg = "resp.code is null"
                return result
            }
            // The server code string is parsed as an int, so "1001" gives sub-code 1001. A
            // non-numeric code throws, and the catch then stamps -1 onto this same server error.
            result.subErrCode = resultBean.code.toInt()
            return result
            //报错->最底层无法识别的错误
        } catch (e: Exception) {
            // Any exception sets sub-code -1 and the message on the current result, which is
            // whichever error was last assigned before the throw.
            result.setSubErrCode(-1);
            result.setSubErrMsg("reportLocation error:" + e.message);
            LogUtil2.logError(getLogTag(), getRequestName() + " " + result.getSubErrMsg());
            return result;
        }

    }
}
