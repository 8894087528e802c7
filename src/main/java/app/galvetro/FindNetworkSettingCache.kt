/*
 * Reads an on/off switch from the system setting "pref.find.ble.config", a JSON string that means
 * on only when "switchStatus" is 1, and caches the result. getSettingSwitch reads once, and reads
 * again only after resetInit clears isInit. isSettingSwitchIsOpen always reads fresh and leaves
 * the cache untouched.
 */
package app.galvetro

import android.content.Context
import android.provider.Settings
import androidx.annotation.WorkerThread
import find.log.LogUtil2
import org.json.JSONObject

/**
 * 记录微网络设置开关
 */
object FindNetworkSettingCache {

    @Volatile
    private var settingSwitchState = false

    @Volatile
    private var isInit = false

    @Synchronized
    fun getSettingSwitch(context: Context): Boolean {
        // Read failures are swallowed inside isSettingSwitchIsOpen, so isInit is still set and a
        // false result stays cached until resetInit is called.
        if (!isInit) {
            settingSwitchState = isSettingSwitchIsOpen(context)
            isInit = true
        }
        LogUtil2.logDebug(
            "FindNetworkSettingStateCache",
            "getSettingSwitch settingSwitchState = $settingSwitchState"
        )
        return settingSwitchState
    }

    /**
     * 检查微网络是否打开,默认关闭
     */
    @WorkerThread
    @Synchronized
    fun isSettingSwitchIsOpen(context: Context): Boolean {
        var isSwitchOn = false
        try {
            context.contentResolver?.let {
                Settings.System.getString(
                    it,
                    "pref.find.ble.config"
                )
            }?.let {
                val switchConfig = JSONObject(it)
                // For {} optInt yields 0 and the switch reads as off; {"switchStatus":1} turns it
                // on.
                val switchStatus = switchConfig.optInt("switchStatus")
                if (switchStatus == 1) {
                    isSwitchOn = true
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(
                "FindNetworkSettingStateCache",
                "isSettingSwitchIsOpen e = $e"
            )
        }
        LogUtil2.logDebug(
            "FindNetworkSettingStateCache",
            "isSettingSwitchIsOpen isSwitchOn = $isSwitchOn"
        )
        return isSwitchOn
    }

    @Synchronized
    fun resetInit() {
        // Only marks the cache stale; the next getSettingSwitch call re-reads the setting.
        isInit = false
        LogUtil2.logDebug("FindNetworkSettingStateCache", "resetInit isInit = $isInit")
    }

}
