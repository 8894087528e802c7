/*
 * Posts work to the main thread through one shared Handler bound to the main Looper.
 */
package com.heytap.webview.extension.theme

import android.os.Handler
import android.os.Looper

/**
 * 将任务投递到主线程执行
 *
 */
object MainThreadDispatcher {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 在主线程中执行 [work].
     * @param offset 延迟执行时间
     */
    fun postWork(offset: Long = 0, work: () -> Unit) {
        // The offset is a delay in milliseconds, and even a zero offset queues the work instead of
        // running it inline.
        mainHandler.postDelayed({ work() }, offset)
    }
}
