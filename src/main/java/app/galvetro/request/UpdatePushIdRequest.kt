/*
 * Registers the device's push id with the server and returns the id the server holds, or null. It
 * reads the device id from RPMB and the register id from FindPushManager. An empty value in either
 * is reported to the callback as a Result with the matching RpmbCode. Otherwise it posts the
 * token, package, device id, push id and unique id in one synchronous call.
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
import app.push.FindPushManager
import app.reserve.LostIntentActions
import app.result.Result2

object UpdatePushIdRequest {
    private const val TAG = "UpdatePushIdRequest"

    @JvmStatic
    fun updatePushId(context: Context, needRetry: Boolean, callback: ResultCallback<String>): String? {
        try {
            LogUtil2.logDebug(TAG, "updatePushId needRetry $needRetry ")
            val result = FindRpmbApi.getDeviceId(context)
            val deviceId = result.data
            if (TextUtils.isEmpty(deviceId)) {
                LogUtil2.logError(TAG, "updatePushId getDeviceId failed: ${result.message}, RPMB error code: ${result.code}")
                callback.onResult(
                    Result(
                        LostIntentActions.RpmbCode.DEVICE_ID.toString(),
                        "RPMB getDeviceId failed: ${result.message}"
                    )
                )
                return null
            }

            val token = FindProviders.getAccountProvider(context)
                .getAccountToken(context)

            val registerId = FindPushManager.getInstance().fetchRegisterId()
            if (TextUtils.isEmpty(registerId)) {
                LogUtil2.logError(TAG, "updatePushId,registerId is empty")
                callback.onResult(
                    Result(LostIntentActions.RpmbCode.REGISTER_ID.toString(), "push registerId is null")
                )
                return null
            }

            val params: MutableMap<String, Any> = HashMap()
            params.apply {
                // A null token is left out of the map rather than ending the call, unlike the
                // empty device id and register id checks above.
                if (token != null) {
                    put("token", token)
                }
                put("appPackage", context.packageName ?: "")
                put("deviceId", deviceId)
                put("pushId", registerId)
            }

            val uniqueIdResult = FindRpmbApi.getUniqueId(context)
            // A failed unique-id lookup is only logged; the request still goes out with whatever
            // data the result holds.
            if (Result2.isFailure(uniqueIdResult)) {
                LogUtil2.logError(TAG, "updatePushId getUniqueId failed: ${uniqueIdResult.message}, RPMB error code: ${uniqueIdResult.code}")
            }
            params["uniqueId"] = uniqueIdResult.data

            val response =
                ServiceFactory.createService(GalveTroService::class.java).updatePushId(params).execute()
            // The callback receives the server body whatever its code, so an error reply still
            // reaches it. It is not called when the body is null or an exception occurs.
            response?.body()?.apply {
                callback.onResult(this)
            }

            if (RespCodeEnum.OK.getCode().equals(response?.body()?.code)) {
                // On an OK code, the server's data field is returned as the register id it holds.
                // Any other code, a null body or an exception returns null.
                val registerIdInServer = response.body()?.data
                LogUtil2.logDebug(TAG, "updatePushId success registerIdInServer = $registerIdInServer")
                return registerIdInServer
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "updatePushId happen an e = $e")
        }

        return null
    }
}
