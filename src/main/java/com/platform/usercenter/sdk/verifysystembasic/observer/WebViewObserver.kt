package com.platform.usercenter.sdk.verifysystembasic.observer

/** Log tag shared by the verify web pages and the result sender. */
object WebViewObserver {
    const val TAG = "WebViewObserver"
}
