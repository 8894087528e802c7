/*
 * Forwards the page's title-bar payload to the hosting fragment's Handler as a message with what
 * 1106, leaving the actual title change to that Handler.
 */
package com.oplus.common.web.js

import android.os.Handler
import android.os.Message
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiCallback
import com.heytap.webview.extension.jsapi.JsApiFragment
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.common.web.BaseJsApiExecutor
import find.log.LogUtil2

/**
 * 和h5交互 设置标题栏
 */
@JsApi(method = "setTitleBar", product = "find_phone_client", uiThread = true)
class SetTitleBar : BaseJsApiExecutor() {
    companion object {
    }


    override fun execute(
        handler: Handler?,
        fragmentInterface: JsApiFragment,
        data: JsApiObject,
        callback: JsApiCallback,
    ) {
        LogUtil2.logInfo(tag, "setTitleBar call: $data")
        // The Handler is null whenever the fragment is not a BaseWebExtFragment, so such calls
        // fail with code 1.
        if (handler == null) {
            callback.fail(1, "handler == null")
            LogUtil2.logError(tag, "handler == null")
            return
        }
        val message = Message.obtain(handler, 1106)
        message.obj = data.payload
        handler.sendMessage(message)
        // sendMessage only queues the message, so success means delivery was scheduled, not that
        // the title bar changed.
        callback.success()
    }
}
