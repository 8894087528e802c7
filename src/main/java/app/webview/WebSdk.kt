/*
 * Process-wide holder for the web layer: it keeps the application, one shared executor and four
 * composite callbacks that fan out or chain to registered handlers. init stores the application
 * and applies a configuration. applyConfig does one-time setup on its first call and then, on
 * every call, registers the non-null callbacks the configuration supplies. The getters return the
 * composites, so callers hold a single object whose contents grow with each configuration applied.
 */
package app.webview

import android.app.Application
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import webcallback.ConsoleListener
import webcallback.DefaultConsoleListener
import webcallback.DefaultErrorHandler
import webcallback.DefaultRouterInterceptor
import webcallback.DefaultUrlInterceptor
import webcallback.RouterInterceptor
import webcallback.UrlInterceptor
import webcallback.WebErrorHandler
import webstartup.NetworkBootstrap

object WebSdk {

    private var application: Application? = null
    private var initialized = false
    private var executor: Executor? = null
    private val consoleListeners = ConsoleMessageDispatcher()
    private val errorListeners = WebErrorDispatcher()
    private val urlInterceptors = UrlInterceptorChain()
    private val routerInterceptors = RouterInterceptorChain()

    @JvmStatic
    fun init(application: Application, configuration: WebConfig) {
        this.application = application
        applyConfig(configuration)
    }

    // The default handlers and the executor are set up only on the first call.
    @JvmStatic
    fun applyConfig(configuration: WebConfig) {
        // Defaults are added before any user callback. The interceptor chains insert at the front,
        // so their defaults are asked last; the dispatchers append, so their default listeners
        // hear events first.
        if (!initialized) {
            JsApiRegistration.registerAll()
            urlInterceptors.addInterceptor(DefaultUrlInterceptor())
            consoleListeners.addListener(DefaultConsoleListener())
            errorListeners.addHandler(DefaultErrorHandler())
            routerInterceptors.addInterceptor(DefaultRouterInterceptor())
            // Only the first configuration's executor counts. A null one there gives a cached
            // thread pool, and executors in later configurations are ignored.
            executor = configuration.getExecutor() ?: Executors.newCachedThreadPool()
            NetworkBootstrap.start()
            initialized = true
        }
        val consoleListener = configuration.getConsoleListener()
        if (consoleListener != null) {
            consoleListeners.addListener(consoleListener)
        }
        val errorHandler = configuration.getErrorHandler()
        if (errorHandler != null) {
            errorListeners.addHandler(errorHandler)
        }
        val urlInterceptor = configuration.getUrlInterceptor()
        if (urlInterceptor != null) {
            // Example: configurations carrying URL interceptors X and then Y leave the chain as Y,
            // X, default.
            urlInterceptors.addInterceptor(urlInterceptor)
        }
        val routerInterceptor = configuration.getRouterInterceptor()
        if (routerInterceptor != null) {
            routerInterceptors.addInterceptor(routerInterceptor)
        }
    }

    fun getApplication(): Application? {
        return application
    }

    fun getConsoleListeners(): ConsoleListener {
        return consoleListeners
    }

    fun getErrorListeners(): WebErrorHandler {
        return errorListeners
    }

    fun getRouterInterceptors(): RouterInterceptor {
        return routerInterceptors
    }

    fun getExecutor(): Executor? {
        return executor
    }

    fun getUrlInterceptors(): UrlInterceptor {
        return urlInterceptors
    }
}
