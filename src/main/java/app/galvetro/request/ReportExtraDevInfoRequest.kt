/*
 * Reports extra device state, such as network, operator and battery details, and turns the
 * server's reply into a DeviceStateReportResult. reportExtraDevInfo runs the inherited
 * checkContext, loadToken and loadDeviceId checks in that order before buildReqBody reads the
 * inherited token and deviceId fields. Every early exit returns the freshly created result
 * unchanged, so its default state means the report did not complete.
 */
package app.galvetro.request

import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.find.instruct.dto.DeviceStateReportResult
import com.oplus.find.instruct.dto.DeviceStateReportResult.ResultState
import com.oplus.galvetro.model.bean.ReportExtraDevInfoRespBean
import com.oplus.galvetro.model.reqbodybean.ReportExtraDevInfoReqBody
import app.device.DeviceStateInfo
import find.log.LogUtil2

class ReportExtraDevInfoRequest : BaseRequest() {

    override fun getRequestName(): String {
        return "reportExtraDevInfo"
    }

    override fun getLogTag(): String {
        return "ReportExtraDevInfoRequest"
    }

    /**
     * 构造请求
     * @param deviceStateInfo 设备信息
     */
    fun buildReqBody(deviceStateInfo: DeviceStateInfo): ReportExtraDevInfoReqBody {
        val reqBody = ReportExtraDevInfoReqBody()
        reqBody.networkType = deviceStateInfo.networkType
        reqBody.wifiName = deviceStateInfo.wifiName
        reqBody.operator = deviceStateInfo.operator
        reqBody.generation = deviceStateInfo.generation
        reqBody.batteryPower = deviceStateInfo.batteryPower
        reqBody.batteryMode = deviceStateInfo.batteryMode
        reqBody.batteryStatus = deviceStateInfo.batteryStatus
        reqBody.appPackage = "com.coloros.galvetro"
        reqBody.token = token
        reqBody.deviceId = deviceId
        return reqBody
    }

    /**
     * 发送请求
     */
    @WorkerThread
    fun reportExtraDevInfo(deviceStateInfo: DeviceStateInfo): DeviceStateReportResult {
        val result = DeviceStateReportResult()

        LogUtil2.logDebug(getLogTag(), getRequestName())
        if (checkContext()) {
            return result
        }
        // A true result from loadToken or loadDeviceId means stop: the default result is returned
        // and no request is sent.
        if (loadToken()) {
            return result
        }
        if (loadDeviceId()) {
            return result
        }
        val reqBody = buildReqBody(deviceStateInfo)
        var resp: ReportExtraDevInfoRespBean? = null
        try {
            val response = ServiceFactory.createService(GalveTroService::class.java)
                .reportExtraDeviceInfo(reqBody).execute()
            LogUtil2.logInfo(getLogTag(), "${getRequestName()} response.code() = ${response.code()}")
            // A non-successful HTTP status or an exception also returns the untouched default
            // result, the same as the failed checks above.
            if (!response.isSuccessful) {
                return result
            }
            resp = response.body()
        } catch (e: Exception) {
            LogUtil2.logException(getLogTag(), e)
            return result
        }

        LogUtil2.logInfo(getLogTag(), "${getRequestName()} resp.data=${resp?.data}")
        // On OK the state becomes SUCCESS and resultCode takes the response data, falling back to
        // 10 when data is null; for example, data 30 gives resultCode 30 and missing data gives
        // 10.
        if (resp?.code == RespCodeEnum.OK.code) {
            result.resultState = ResultState.SUCCESS
            result.resultCode = resp?.data ?: 10
        } else if (resp?.code == RespCodeEnum.STOP_REPORT_DEVICE_STATE.code) {
            result.resultState = ResultState.END //表示不需要静默上报了
        } else {
            // Any other code, including a missing body, leaves the result in its default state and
            // only logs a warning.
            LogUtil2.logWarn(getLogTag(), "${getRequestName()} resultCode not ok, resultCode=$result")
        }

        return result
    }
}
