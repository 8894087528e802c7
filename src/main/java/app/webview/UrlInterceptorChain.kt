/*
 * Runs URL interceptors in list order for a navigation from previousUrl to currentUrl. The first
 * one returning true ends the loop and the chain returns true; otherwise it returns false, as it
 * does when the list is empty.
 */
package app.webview

import android.net.Uri
import com.heytap.webview.extension.jsapi.JsApiFragment
import webcallback.UrlInterceptor

class UrlInterceptorChain : UrlInterceptor {
    val interceptors = mutableListOf<UrlInterceptor>()

    override fun shouldOverrideUrl(
        context: JsApiFragment,
        previousUrl: Uri,
        currentUrl: Uri
    ): Boolean {
        for (interceptor in interceptors) {
            if (interceptor.shouldOverrideUrl(context, previousUrl, currentUrl)) {
                return true
            }
        }
        return false
    }

    // Interceptors added later are asked first.
    fun addInterceptor(interceptor: UrlInterceptor) {
        interceptors.add(0, interceptor)
    }
}
