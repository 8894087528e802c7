/*
 * Shared base of the request classes. Its checks return null for an empty value and counter
 * otherwise, so callers compare only with null.
 */
package app.net.request

import android.content.Context
import android.text.TextUtils
import find.provider.FindProviders

open class BaseRequest {
    val version: Int = 1
    var counter: Int = 0
    val logTag = "BaseRequest"

    fun checkDeviceId(deviceId: String): Any? {
        return if (TextUtils.isEmpty(deviceId)) {
            null
        } else counter
    }


    fun checkLogin(context: Context): Any? {
        return if (TextUtils.isEmpty(FindProviders.getAccountProvider(context).getAccountToken(context))) {
            null
        } else counter
    }
}
