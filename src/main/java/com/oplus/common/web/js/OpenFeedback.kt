/*
 * Handles the page's openFeedback call. It checks that the hosting activity is alive, reports two
 * tracking events built from the activity's intent, then opens the feedback screen and answers the
 * callback. Device fields come from a DeviceDetail extra if present, else from a DeviceInfoNew
 * extra, else they stay empty strings.
 */
package com.oplus.common.web.js

import android.app.Activity
import android.os.Handler
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiCallback
import com.heytap.webview.extension.jsapi.JsApiFragment
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.common.utils.PermissionChecker
import com.oplus.common.web.BaseJsApiExecutor
import com.oplus.findphone.client.device.DeviceDetail
import com.oplus.findphone.client.device.DeviceInfoNew
import app.feedback2.FindFeedbackManager
import find.log.LogUtil2
import trace.report.TraceReporter
import tracking.TrackIds
import app.tracking2.FindDeviceEvents

/**
 * 打开反馈
 */
@JsApi(method = "openFeedback", product = "find_phone_client", uiThread = true)
class OpenFeedback : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "OpenFeedback"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: JsApiFragment,
        data: JsApiObject,
        callback: JsApiCallback
    ) {
        LogUtil2.logInfo(TAG, "js call openFeedback")
        val activity = fragmentInterface.getActivity()
        // A missing, finishing or destroyed activity fails with code 1 before any tracking or
        // navigation, so no event is reported for it.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            callback.fail(1, "activity not available")
            return
        }

        // Tracking runs first, so the events are reported even when openFeedback then throws.
        reportDeviceInfo(activity)
        try {
            FindFeedbackManager.openFeedback(activity)
            // Success is signalled only after openFeedback returns normally; any Exception becomes
            // fail code 1 with its message, or the fixed fallback text when the message is null.
            callback.success()
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "openFeedback e: ${e.message}")
            callback.fail(1, e.message ?: "openFeedback fail")
        }
    }

    fun reportDeviceInfo(activity: Activity) {
        // Without an intent nothing is reported, but execute still goes on to open feedback.
        val intent = activity.intent ?: return
        
        // 获取当前设备的经纬度
        val currentDeviceLati = intent.getDoubleExtra("current_device_lati", 0.0).toString()
        val currentDeviceLongi = intent.getDoubleExtra("current_device_longi", 0.0).toString()
        // 获取用户是否开启了定位权限
        val isLocationPermission = PermissionChecker.hasLocationPermission(activity).toString()

        // 获取设备详情或设备信息
        val deviceDetail = intent.getParcelableExtra<DeviceDetail>("device_detail")
        // Both extras are read, and when both exist the DeviceDetail branch wins and DeviceInfoNew
        // is ignored.
        val deviceInfo = intent.getParcelableExtra<DeviceInfoNew>("device_info")

        // Empty strings are what gets sent for every field that neither extra fills.
        var deviceName = ""
        var showOnMapStatus = ""
        var haveRegisterGalveTro = ""
        var deviceId = ""
        var isOnline = ""
        var deviceAddress = ""
        var updateTime = ""
        var lati = ""
        var longi = ""
        var reportLocationType = ""
        var showCodeMessage = ""
        var network = ""

        if (deviceDetail != null) {
            deviceName = deviceDetail.deviceName ?: ""
            showOnMapStatus = deviceDetail.locationStatus.toString()
            haveRegisterGalveTro = deviceDetail.isCurrentDevice.toString()
            deviceId = deviceDetail.deviceId ?: ""
            isOnline = deviceDetail.onlineStatus.toString()
            deviceAddress = deviceDetail.poi ?: ""
            updateTime = deviceDetail.lastOnlineTime ?: ""
            lati = deviceDetail.latitude.toString()
            longi = deviceDetail.longitude.toString()
            reportLocationType = deviceDetail.reportType.toString()
            showCodeMessage = deviceDetail.locationErrorCode.toString()
            
            // 获取网络类型
            deviceDetail.extraDeviceInfo?.networkType?.let {
                network = it.toString()
            }
        } else if (deviceInfo != null) {
            deviceName = deviceInfo.deviceName ?: ""
            showOnMapStatus = deviceInfo.locationStatus.toString()
            haveRegisterGalveTro = deviceInfo.isCurrentDevice.toString()
            deviceId = deviceInfo.deviceId ?: ""
            isOnline = deviceInfo.onlineStatus.toString()
            deviceAddress = deviceInfo.poi ?: ""
            updateTime = deviceInfo.lastOnlineTime ?: ""
            lati = deviceInfo.latitude.toString()
            longi = deviceInfo.longitude.toString()
            reportLocationType = deviceInfo.reportType.toString()
            showCodeMessage = deviceInfo.locationErrorCode.toString()
        }

        // 上报事件
        TraceReporter.reportTrace(
            TrackIds.buildFeedbackEnterClick(
                deviceName, haveRegisterGalveTro, isOnline, showOnMapStatus
            )
        )
        TraceReporter.reportTrace(
            FindDeviceEvents.trackLocationInaccurateFeedback(
                haveRegisterGalveTro, deviceId, isOnline, deviceAddress,
                updateTime, lati, longi, reportLocationType, showCodeMessage,
                network, currentDeviceLati, currentDeviceLongi, isLocationPermission
            )
        )
    }
}
