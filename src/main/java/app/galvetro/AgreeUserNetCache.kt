/*
 * Decides whether network use has been agreed to: it first checks a "network_permitted" flag
 * through KvUtil, then the "agree.connection" integer in system settings. When the KvUtil flag is
 * true, the check also writes 1 back to "agree.connection", so the settings value follows the
 * flag. All three methods are synchronized on the object, so a read and that write-back cannot
 * interleave across threads. An exception from either store is logged and leaves the answer false.
 */
package app.galvetro

import android.content.Context
import android.provider.Settings
import find.log.LogUtil2
import app.prefs.KvUtil

/**
 * 记录同意使用网络状态缓存类
 */
object AgreeUserNetCache {

    /**
     * Holds the latest result of getAgreeUserNetState and is overwritten on every call.
     */
    private var agreeUserNetState = false

    @Synchronized
    fun getAgreeUserNetState(context: Context): Boolean {
        // Both stores are re-read on every call, so a value written by setAgreeUseNetWork shows up
        // on the next call.
        agreeUserNetState = isSettingAgreeUseNetWork(context)
        LogUtil2.logDebug(
            "AgreeUserNetWorkStateCache",
            "getAgreeUserNetState agreeUserNetState = $agreeUserNetState"
        )
        return agreeUserNetState
    }

    /**
     * 是否同意使用网络
     */
    @Synchronized
    fun isSettingAgreeUseNetWork(context: Context): Boolean {
        var couldUseNetWork = false
        try {
            if (KvUtil.getBoolean(
                    "",
                    "network_permitted",
                    false
                )
            ) {
                couldUseNetWork = true
                // Copies the flag into system settings; if that write fails, setAgreeUseNetWork
                // catches the error and the result here stays true.
                setAgreeUseNetWork(context, true)
            } else {
                // When contentResolver is null the lookup is skipped and the result stays false.
                context.contentResolver?.run {
                    Settings.System.getInt(
                        this,
                        "agree.connection",
                        0
                    )
                }?.let {
                    // Only exactly 1 counts as agreed; the default 0 for a missing key, or any
                    // other value such as 2, gives false.
                    if (it == 1) {
                        couldUseNetWork = true
                    }
                }
            }

        } catch (e: Exception) {
            LogUtil2.logError(
                "AgreeUserNetWorkStateCache",
                "isSettingAgreeUseNetWork e = $e"
            )
        }
        LogUtil2.logDebug(
            "AgreeUserNetWorkStateCache",
            "isSettingAgreeUseNetWork couldUseNetWork = $couldUseNetWork"
        )
        return couldUseNetWork
    }

    /**
     * 设置当前是否同意使用网络
     */
    @Synchronized
    fun setAgreeUseNetWork(context: Context, isAgreeUseNetWork: Boolean) {
        // true maps to 1 and false to 0, the same encoding that isSettingAgreeUseNetWork tests
        // for.
        val couldUseNetWork = if (isAgreeUseNetWork) 1 else 0
        // putInt can throw, for example a SecurityException when the app may not write system
        // settings; it is caught and logged here, so callers never see it.
        try {
            context.contentResolver?.let {
                Settings.System.putInt(
                    it,
                    "agree.connection",
                    couldUseNetWork
                )
            }

        } catch (e: Exception) {
            LogUtil2.logError(
                "AgreeUserNetWorkStateCache",
                "setAgreeUseNetWork e = $e"
            )
        }

    }
}
