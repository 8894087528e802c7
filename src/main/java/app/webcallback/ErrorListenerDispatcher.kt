/*
 * Passes SSL errors and page load errors on to every registered listener in the order they were
 * added, giving each the same fragment and arguments.
 */
package app.webcallback

import android.net.http.SslError
import com.heytap.webpro.jsapi.JsApiFragment
import webapi.ErrorListener

class ErrorListenerDispatcher : ErrorListener {
    val listeners: MutableList<ErrorListener> = ArrayList()
    override fun onReceivedSslError(fragment: JsApiFragment, error: SslError) {
        listeners?.forEach { listener -> listener.onReceivedSslError(fragment, error) }
    }

    override fun onReceivedError(fragment: JsApiFragment, errorCode: Int, description: String) {
        listeners?.forEach { listener -> listener.onReceivedError(fragment, errorCode, description) }
    }

    /**
     * Appends the listener to the end and returns the result of ArrayList's add, which is always
     * true.
     */
    fun addListener(handler: ErrorListener): Boolean {
        return listeners.add(handler)
    }
}
