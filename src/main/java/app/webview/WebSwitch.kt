/*
 * Global on/off flag, false until set; it is volatile so that writes are seen by other threads.
 */
package app.webview

object WebSwitch {
    @Volatile
    private var enabled = false

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
