/*
 * Forwards both page errors and SSL errors to every handler in the order they were added. No
 * handler can stop the others, and with no handlers an error goes nowhere.
 */
package app.webview

import android.net.http.SslError
import com.heytap.webview.extension.jsapi.JsApiFragment
import webcallback.WebErrorHandler

class WebErrorDispatcher : WebErrorHandler {
    val handlers = mutableListOf<WebErrorHandler>()

    override fun onReceivedError(fragment: JsApiFragment, errorCode: Int, errorMsg: String) {
        for (handler in handlers) {
            handler.onReceivedError(fragment, errorCode, errorMsg)
        }
    }

    override fun onReceivedSslError(fragment: JsApiFragment, error: SslError) {
        for (handler in handlers) {
            handler.onReceivedSslError(fragment, error)
        }
    }

    /**
     * Appends without checking for duplicates and returns the list's add result.
     */
    fun addHandler(handler: WebErrorHandler): Boolean {
        return handlers.add(handler)
    }
}
