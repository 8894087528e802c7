/*
 * Declares what a hosted view offers: its Context, message posting, background color,
 * interactivity, and loading a value by key.
 */
package app.ui

import android.content.Context
import app.galvetro.request.ResultCallback

interface ViewHost {
    fun getContext(): Context
    fun postMessage(data: Any, message: String)
    fun setBackgroundColor(color: Int)
    fun setInteractive(interactive: Boolean)
    fun loadValue(key: String, callback: ResultCallback<Unit>)
}
