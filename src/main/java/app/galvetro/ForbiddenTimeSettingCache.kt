/*
 * Caches a long value from the system setting "pref.find.ble.forbidden.time" and writes new values
 * through Scheduler2. getSettingForbiddenTime reads the setting once, and again only after
 * resetInit. getForbiddenTime always reads fresh and does not update the cache. setForbiddenTime
 * neither changes the cached value nor clears isInit, so the cached getter shows a new value only
 * after resetInit is called.
 */
package app.galvetro

import android.content.Context
import android.provider.Settings
import find.log.LogUtil2
import app.thread.Scheduler2

/**
 * 记录微网络设置的禁止上报时间
 */
object ForbiddenTimeSettingCache {

    private var forbiddenTime = 0L

    /**
     * Neither field is volatile; every access happens inside a synchronized method of this object,
     * which is what makes writes visible across threads.
     */
    private var isInit = false

    @Synchronized
    fun getSettingForbiddenTime(context: Context): Long {

        if (!isInit) {
            forbiddenTime = getForbiddenTime(context)
            isInit = true
        }
        LogUtil2.logDebug(
            "FinderReportForbiddenTimeSettingStateCache",
            "getSettingForbiddenTime settingForbiddenTime = $forbiddenTime"
        )
        return forbiddenTime
    }

    @Synchronized
    fun getForbiddenTime(context: Context): Long {
        // Settings.System.getLong without a default throws SettingNotFoundException when the key
        // is missing or not a number. That exception is caught, and the result stays 0.
        var forbiddenTime = 0L
        try {
            context.contentResolver?.let {
                forbiddenTime = Settings.System.getLong(
                    it,
                    "pref.find.ble.forbidden.time"
                )
            }
        } catch (e: Exception) {
            LogUtil2.logError(
                "FinderReportForbiddenTimeSettingStateCache",
                "getForbiddenTime e = $e"
            )
        }
        LogUtil2.logDebug(
            "FinderReportForbiddenTimeSettingStateCache",
            "getForbiddenTime forbiddenTime = $forbiddenTime"
        )
        return forbiddenTime
    }

    @Synchronized
    fun resetInit() {
        isInit = false
    }

    /**
     * The value is stored unchanged, with no unit conversion, so the setting holds whatever number
     * the caller passes.
     */
    @Synchronized
    fun setForbiddenTime(context: Context, forbiddenMinutes: Long) {
        try {
            // The lambda captures context and the value. writeForbiddenTime has no try/catch of
            // its own and is not synchronized.
            Scheduler2.postBackground {
                writeForbiddenTime(
                    context,
                    forbiddenMinutes
                )
            }
        } catch (e: Exception) {
            LogUtil2.logError(
                "FinderReportForbiddenTimeSettingStateCache",
                "setForbiddenTime e = $e"
            )
        }

    }

    /**
     * Thread.sleep blocks whichever thread runs this lambda for the retry pause.
     */
    private fun writeForbiddenTime(context: Context, forbiddenTime: Long) {
        context.contentResolver?.let {
            val result = Settings.System.putLong(
                it,
                "pref.find.ble.forbidden.time",
                forbiddenTime
            )
            LogUtil2.logDebug(
                "FinderReportForbiddenTimeSettingStateCache",
                "setForbiddenTime result = $result"
            )
            // putLong returns false when the write fails. The code retries once after 150 ms and
            // does not check the retry's result.
            if (!result) {
                Thread.sleep(150L)
                LogUtil2.logDebug(
                    "FinderReportForbiddenTimeSettingStateCache",
                    "setForbiddenTime fail retry one time "
                )
                Settings.System.putLong(
                    it,
                    "pref.find.ble.forbidden.time",
                    forbiddenTime
                )
            }
        }

    }
}
