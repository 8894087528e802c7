/*
 * Reads and writes the "bootreg_page" string in settings through SettingsCompat.Store, logging
 * each call and turning thrown errors into log entries instead of passing them on.
 */
package app.transition

import android.content.Context
import find.log.LogUtil2
import settings.SettingsCompat

object BootRegPageUtils {

    @JvmStatic
    fun getBootRegPage(context: Context?, defValue: String? = null): String? {
        // A null context returns defValue without touching the store.
        if (context == null) {
            LogUtil2.warn("TransitionUtils", "getBootRegPage, param error, return")
            return defValue
        }
        // defValue survives only when the read throws; a successful read returns whatever the
        // store call gives back, null included.
        var value: String? = defValue
        try {
            value = SettingsCompat.Store.getString(context.contentResolver, "bootreg_page")
        } catch (t: Throwable) {
            LogUtil2.error("TransitionUtils", "getBootRegPage, got an exception: ${t.message}")
        }
        LogUtil2.debug("TransitionUtils", "getBootRegPage, value: $value")
        return value
    }

    @JvmStatic
    fun setBootRegPage(context: Context?, page: String?) {
        LogUtil2.debug("TransitionUtils", "setBootRegPage, page: $page")
        // Null or blank pages are rejected, so this method never writes a blank value to the
        // setting.
        if (context == null || page == null || page.isBlank()) {
            LogUtil2.warn("TransitionUtils", "setBootRegPage, param error, return")
            return
        }
        try {
            SettingsCompat.Store.putString(context.contentResolver, "bootreg_page", page)
        } catch (t: Throwable) {
            // A failed write is only logged; callers get no signal that the page was not stored.
            LogUtil2.error("TransitionUtils", "setBootRegPage, got an exception: ${t.message}")
        }
    }

}
