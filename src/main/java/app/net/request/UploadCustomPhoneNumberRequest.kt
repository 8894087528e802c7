/*
 * Reports a user-chosen phone number for a device and returns the server's code and message as a
 * pair. The device id is checked first, then a PhoneNumberBody is built and sent through
 * designateNotifyNumber; null comes back when the response or body is missing or an exception is
 * thrown.
 */
package app.net.request

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.net.body.PhoneNumberBody
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.Result
import com.oplus.FindMyPhoneApplication
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

/**
 * Desc    : 上报用户指定的电话号码
 */
class UploadCustomPhoneNumberRequest : BaseRequest() {
    private val tag = "UploadCustonPhoneNumberRequest"

    @WorkerThread
    fun uploadCustomPhoneNumber(
        phoneNumber: String,
        deviceId: String?,
        deviceType: Int
    ): Pair<Int, String?>? {
        try {
            // TextUtils.isEmpty is true for both null and "", so either case returns the
            // invalid-device-id sub-error code with a message and makes no network call.
            if (TextUtils.isEmpty(deviceId)) {
                return Pair(FindResult.ERROR_PARAM_INVALID_DEVICE_ID.subErrCode,"deviceId no valid")
            }
            val request = PhoneNumberBody().apply {
                token = FindProviders.getAccountProvider(FindMyPhoneApplication.getApp()).getAccountToken(FindMyPhoneApplication.getApp())
                this.deviceId = "$deviceId"
                this.deviceType = deviceType
                tokenPackage = "com.coloros.galvetro"
                this.phoneNumber = phoneNumber
            }
            val response = ServiceFactory.createService(DeviceApi::class.java)
                .designateNotifyNumber(request).execute()
            val returnBean: Result<Any>? = response?.body()
            if (null != response && null != returnBean) {
                // Any code is passed back, not only OK, after toInt parsing; a non-numeric code
                // throws NumberFormatException, which the catch logs before null is returned.
                return Pair(returnBean.code.toInt(), returnBean?.codeMsg)
            } else {
                LogUtil2.logError(tag, "UploadNotifyNumber error, result or body is null.")
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "UploadNotifyNumber happen an e = $e")
        }
        return null
    }
}
