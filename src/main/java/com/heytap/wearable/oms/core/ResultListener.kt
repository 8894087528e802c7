/*
 * Callback that receives one result value; ListenerProxy calls it on its looper.
 */
package com.heytap.wearable.oms.core

interface ResultListener<R> {
    fun onResult(result: R);
}
