package app.webcallback

import android.net.Uri
import com.heytap.webpro.jsapi.JsApiFragment
import webapi.UrlInterceptor

class UrlInterceptorChain : UrlInterceptor {
    val interceptors: MutableList<UrlInterceptor> = ArrayList()
    /**
     * The newest interceptor is asked first. The first one to return true ends the chain, and an
     * empty chain returns false.
     */
    override fun shouldInterceptUrl(fragment: JsApiFragment, oldUri: Uri, newUri: Uri): Boolean {
        interceptors?.forEach { urlInterceptor ->
            if (urlInterceptor.shouldInterceptUrl(fragment, oldUri, newUri)) {
                return true
            }
        }
        return false
    }

    /**
     * Adds the interceptor to the front of the list, so it runs before those added earlier.
     *
     * @param urlInterceptor the interceptor to add
     */
    fun addInterceptor(urlInterceptor: UrlInterceptor) {
        interceptors.add(0, urlInterceptor)
    }
}
