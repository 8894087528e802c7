package app.galvetro.request

import com.coloros.findmyphone.net.oldbean.Result

/**
 * Single-method callback that receives a Result of T, which may be null.
 */
fun interface ResultCallback<T> {
    fun onResult(result: Result<T>?)
}
