/*
 * Fans each console message out to every registered listener in the order they were added. A
 * listener added twice is called twice.
 */
package app.webview

import android.webkit.ConsoleMessage
import webcallback.ConsoleListener

class ConsoleMessageDispatcher : ConsoleListener {
    val listeners = mutableListOf<ConsoleListener>()

    override fun onConsoleMessage(consoleMessage: ConsoleMessage) {
        for (listener in listeners) {
            listener.onConsoleMessage(consoleMessage)
        }
    }

    fun addListener(listener: ConsoleListener): Boolean {
        return listeners.add(listener)
    }
}
