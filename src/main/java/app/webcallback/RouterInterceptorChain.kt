package app.webcallback

import android.content.Context
import com.heytap.webpro.core.WebRouter
import webapi.RouterInterceptor

class RouterInterceptorChain : RouterInterceptor {
    val interceptors: MutableList<RouterInterceptor> = ArrayList()

    /**
     * The newest interceptor is asked first. The first one to return true ends the chain, and an
     * empty chain returns false.
     */
    override fun intercept(context: Context, router: WebRouter): Boolean {
        interceptors?.forEach { interceptor ->
            if (interceptor.intercept(context, router)) {
                return true
            }
        }
        return false
    }

    /**
     * Adds the interceptor to the front of the list, so it runs before those added earlier.
     *
     * @param routerInterceptor the interceptor to add
     */
    fun addInterceptor(routerInterceptor: RouterInterceptor) {
        interceptors.add(0, routerInterceptor)
    }
}
