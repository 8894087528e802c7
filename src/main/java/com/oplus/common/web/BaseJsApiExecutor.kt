/*
 * Turns the JsApiExecutor entry point into a call to execute that also receives a Handler; the JS
 * API classes shown here extend it and implement only execute.
 */
package com.oplus.common.web

import android.os.Handler
import com.heytap.webview.extension.jsapi.JsApiCallback
import com.heytap.webview.extension.jsapi.JsApiExecutor
import com.heytap.webview.extension.jsapi.JsApiFragment
import com.heytap.webview.extension.jsapi.JsApiObject

abstract class BaseJsApiExecutor : JsApiExecutor {

    val tag: String = "BaseJsApiExecutor"

    override fun handle(
        iJsApiFragmentInterface: JsApiFragment,
        jsApiObject: JsApiObject,
        iJsApiCallback: JsApiCallback
    ) {
        // The Handler is taken only when the fragment is a BaseWebExtFragment, so any other
        // fragment type passes null and subclasses must handle that.
        execute(
            (iJsApiFragmentInterface as? BaseWebExtFragment)?.handler,
            iJsApiFragmentInterface, jsApiObject, iJsApiCallback
        )
    }

    abstract fun execute(
        handler: Handler?,
        fragmentInterface: JsApiFragment,
        jsApiObject: JsApiObject,
        iJsApiCallback: JsApiCallback
    )
}
