/*
 * Holds the state that request subclasses share: an application context taken at construction,
 * plus a token and device ID filled on demand. Subclasses supply the request name and log tag that
 * appear in every warning. The check and load methods return true when something is missing, so
 * callers test for true to bail out. loadToken and loadDeviceId read the context field as it
 * stands, and only checkContext refreshes it.
 */
package app.galvetro.request

import android.content.Context
import android.text.TextUtils
import com.oplus.FindMyPhoneApplication
import com.oplus.common.utils.ClientIdUtils
import find.log.LogUtil2
import find.provider.FindProviders

/* *
 * 请求基类 - 封装网络请求基本方法
 */
abstract class BaseRequest {
    var context: Context? = FindMyPhoneApplication.getAppContext()
    var token: String? = null
    var deviceId: String? = null

    abstract fun getRequestName(): String?

    abstract fun getLogTag(): String?

    fun getPackageName(): String {
        // Gives an empty string when context is null, so callers always get a non-null name.
        return context?.packageName ?: ""
    }

    /* *
     * 检测context，不存在给warning
     *
     * @return true context is null
     */
    fun checkContext(): Boolean {
        // Re-reads the application context on each call, so a context that was null at
        // construction can be picked up later.
        context = FindMyPhoneApplication.getAppContext()
        if (context == null) {
            LogUtil2.logWarn(getLogTag(), getRequestName() + " context = null")
            return true
        }
        return false
    }

    /* *
     * 加载设备ID
     *
     * @return true 异常
     */
    open fun loadDeviceId(): Boolean {
        // Overwrites the field even when the lookup yields empty, so no ID from an earlier call is
        // kept.
        deviceId = ClientIdUtils.getDeviceId2(context)
        LogUtil2.logDebug(getLogTag(), getRequestName() + " deviceId = " + deviceId)
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.logWarn(getLogTag(), getRequestName() + " deviceId is invalid, " + deviceId)
            return true
        }
        return false
    }

    /* *
     * 加载token
     *
     * @return true 异常
     */
    fun loadToken(): Boolean {
        token = FindProviders.getAccountProvider(context).getToken(context)
        if (TextUtils.isEmpty(token)) {
            LogUtil2.logWarn(getLogTag(), getRequestName() + " token isEmpty, token = " + token)
            return true
        }
        return false
    }

    companion object {
    }
}
