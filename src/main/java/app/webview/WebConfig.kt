/*
 * Immutable bundle of optional web callbacks and an executor, built through its nested Builder and
 * read back by getters. Every field may be null. WebSdk.applyConfig skips null callbacks and falls
 * back to its own thread pool when the executor is null.
 */
package app.webview

import java.util.concurrent.Executor
import webcallback.ConsoleListener
import webcallback.RouterInterceptor
import webcallback.UrlInterceptor
import webcallback.WebErrorHandler

class WebConfig(
    private val urlInterceptor: UrlInterceptor?,
    private val executor: Executor?,
    private val consoleListener: ConsoleListener?,
    private val errorHandler: WebErrorHandler?,
    private val routerInterceptor: RouterInterceptor?
) {

    /**
     * Each field starts null. build copies the current values, so one builder can produce several
     * configs, and later builds see later setter calls.
     */
    class Builder {
        private var urlInterceptor: UrlInterceptor? = null
        private var executor: Executor? = null
        private var consoleListener: ConsoleListener? = null
        private var errorHandler: WebErrorHandler? = null
        private var routerInterceptor: RouterInterceptor? = null

        /**
         * Returns the builder itself so calls can be chained before build.
         */
        fun setUrlInterceptor(urlInterceptor: UrlInterceptor): Builder {
            this.urlInterceptor = urlInterceptor
            return this
        }

        fun build(): WebConfig {
            return WebConfig(
                urlInterceptor = urlInterceptor,
                executor = executor,
                consoleListener = consoleListener,
                errorHandler = errorHandler,
                routerInterceptor = routerInterceptor
            )
        }
    }

    fun getConsoleListener(): ConsoleListener? {
        return consoleListener
    }

    fun getErrorHandler(): WebErrorHandler? {
        return errorHandler
    }

    fun getRouterInterceptor(): RouterInterceptor? {
        return routerInterceptor
    }

    fun getExecutor(): Executor? {
        return executor
    }

    fun getUrlInterceptor(): UrlInterceptor? {
        return urlInterceptor
    }
}
