/*
 * Forwards each console message to every registered listener in the order they were added; a
 * listener added twice receives it twice.
 */
package app.webcallback

import android.webkit.ConsoleMessage
import webapi.ConsoleMessageListener

class ConsoleMessageDispatcher : ConsoleMessageListener {
    val listeners: MutableList<ConsoleMessageListener> = ArrayList()

    override fun onConsoleMessage(message: ConsoleMessage) {
        listeners?.forEach { listener -> listener.onConsoleMessage(message) }
    }

    fun addListener(messager: ConsoleMessageListener): Boolean {
        return listeners.add(messager)
    }
}
