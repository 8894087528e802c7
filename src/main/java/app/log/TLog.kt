/*
 * Forwards warnings with a throwable to Log.w, but only while enabled is true.
 */
package app.log

import android.util.Log

object TLog {
    /**
     * 设置为false则不输出log
     */
    @JvmField var enabled = false

    fun warn(tag: String = "TLog", msg: String = "", t: Throwable) {
        if (!enabled) return
        Log.w(tag, msg, t)
    }
}
