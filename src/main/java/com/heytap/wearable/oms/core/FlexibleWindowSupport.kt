/*
 * Precondition helpers that throw an exception on failure, using the message when one is given,
 * and otherwise return normally.
 */
package com.heytap.wearable.oms.core

import android.os.Looper

fun checkNotMainThread(errorMessage: String) {
    // A thread with no looper gets null from myLooper, so it passes this check.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        throw IllegalStateException(errorMessage)
    }
}

fun checkArgument(expression: Boolean, errorMessage: String?) {
    if (!expression) {
        if (errorMessage == null) {
            throw IllegalArgumentException()
        }
        throw IllegalArgumentException(errorMessage)
    }
}

fun checkState(expression: Boolean, errorMessage: String?) {
    if (!expression) {
        if (errorMessage == null) {
            throw IllegalStateException()
        }
        throw IllegalStateException(errorMessage)
    }
}
