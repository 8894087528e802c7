/*
 * Asks router interceptors in list order and stops at the first one that claims the route,
 * returning true. An empty list, or no interceptor claiming it, gives false.
 */
package app.webview

import android.content.Context
import com.heytap.webview.extension.activity.RouterData
import webcallback.RouterInterceptor

class RouterInterceptorChain : RouterInterceptor {

    val interceptors = mutableListOf<RouterInterceptor>()

    override fun intercept(context: Context, routerData: RouterData): Boolean {
        for (interceptor in interceptors) {
            if (interceptor.intercept(context, routerData)) {
                return true
            }
        }
        return false
    }

    // Interceptors added later are asked first.
    fun addInterceptor(interceptor: RouterInterceptor) {
        interceptors.add(0, interceptor)
    }
}
