/*
 * Pushes the device's identity and SIM phone numbers to the server and reports the outcome through
 * a callback rather than a return value. The device id is read from RPMB and the token from the
 * account provider. If either is empty, the callback receives a Result carrying the matching
 * RpmbCode and no request is sent. Otherwise one synchronous call posts the token, device id,
 * package name and both SIM numbers.
 */
package app.galvetro.request

import android.content.Context
import android.text.TextUtils
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.coloros.findmyphone.net.oldbean.Result
import com.coloros.findmyphone.rpmb.api.FindRpmbApi
import find.log.LogUtil2
import find.provider.FindProviders
import app.reserve.LostIntentActions
import sim.SimUtils

object UpdateDeviceInfoRequest {
    private const val TAG = "UpdateDeviceInfoRequest"

    @JvmStatic
    fun updateDeviceInfo(
        context: Context,
        needRetry: Boolean,
        callback: ResultCallback<String>
    ) {
        try {
            LogUtil2.logDebug(TAG, "updateDeviceInfo needRetry $needRetry ")
            val result = FindRpmbApi.getDeviceId(context)
            val deviceId = result.data

            if (TextUtils.isEmpty(deviceId)) {
                LogUtil2.logError(
                    TAG,
                    "updateDeviceInfo getDeviceId failed: ${result.message}, RPMB error code: ${result.code}"
                )
                // Failure Results carry the RpmbCode constant rendered as a string, plus a
                // description that includes the RPMB message.
                callback.onResult(
                    Result(
                        LostIntentActions.RpmbCode.DEVICE_ID.toString(),
                        "RPMB getDeviceId failed: ${result.message}"
                    )
                )
                return
            }

            val token = FindProviders.getAccountProvider(context).getAccountToken(context)
            if (TextUtils.isEmpty(token)) {
                LogUtil2.logError(TAG, "updateDeviceInfo token is empty")
                callback.onResult(
                    Result(LostIntentActions.RpmbCode.TOKEN.toString(), "token is null")
                )
                return
            }
            val params: MutableMap<String, String> = HashMap()
            params["token"] = token
            params["deviceId"] = deviceId
            params["appPackage"] = context.packageName ?: ""
            params["phoneNumber1"] = SimUtils.getSimPhoneNumbers(context, 0)
            params["phoneNumber2"] = SimUtils.getSimPhoneNumbers(context, 1)

            val response = ServiceFactory.createService(GalveTroService::class.java).updateUserDeviceInfo(params).execute()

            // The callback gets the server body whatever its code, so callers must check the code
            // themselves. A null body or an exception leaves the callback uncalled.
            response?.body()?.apply {
                callback.onResult(this)
            }

            // The OK check here only logs; it does not change what the callback already received.
            if (RespCodeEnum.OK.getCode().equals(response?.body()?.code)) {
                LogUtil2.logDebug(TAG, "updateDeviceInfo success!!!")
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "updateDeviceInfo happen an e = $e")
        }
    }
}
