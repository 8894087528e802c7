/*
 * Handles the page's refresh call by reloading the WebView held by the calling fragment and then
 * answering the callback.
 */
package com.oplus.common.web.js

import android.os.Handler
import android.webkit.WebView
import com.coloros.galvetro.basecommon.error.FindResult
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiCallback
import com.heytap.webview.extension.jsapi.JsApiFragment
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.common.web.BaseJsApiExecutor
import find.log.LogUtil2

/**
 * 刷新webview
 */
@JsApi(method = "refresh", product = "find_phone_client", uiThread = true)
class Refresh : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: JsApiFragment,
        data: JsApiObject,
        callback: JsApiCallback
    ) {
        LogUtil2.logInfo(tag, "refresh call.")
        val webView = fragmentInterface.getWebView(WebView::class.java)
        // A null WebView fails with FindResult's common-exception sub-code rather than the plain
        // code 1 used elsewhere here, and nothing is reloaded.
        if (webView == null) {
            LogUtil2.logWarn("Refresh", "refresh activity webView == null")
            callback.fail(
                FindResult.ERROR_COMMON_EXCEPTION.subErrCode,
                "refresh activity webView == null"
            )
            return
        }
        webView.reload()
        // Success is reported as soon as reload() is requested, not when the page finishes
        // loading.
        callback.success()
    }
}
