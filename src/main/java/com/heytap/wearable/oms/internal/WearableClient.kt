/*
 * Gives each API object a handle on the shared WearableApiManager. The client fixes the looper
 * passed to every request's pending result and builds a log tag. enqueue wraps the caller's
 * execute and fail lambdas into a WearableRequest.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.os.Looper
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2
import java.util.concurrent.atomic.AtomicInteger
import wearable.result.ApiResult
import result.PendingResult

class WearableClient(private val context: Context, settings: ClientSettings, impl: Any) {

  val looper: Looper = settings.looper

  /**
   * The tag is the superclass simple name plus a count shared by all clients, for example "Foo #1"
   * for the first client. It throws only if impl's class has no superclass.
   */
  val tag: String = impl.javaClass.superclass?.simpleName?.let {
    "$it #${requestCounter.incrementAndGet()}"
  } ?: throw RuntimeException("impl has not superclass")

  private val manager: WearableApiManager

  init {
    manager = WearableApiManager.getInstance(context)
    Logger2.debug(
        tag,
        "init(), looper = ${if (looper == Looper.getMainLooper()) "main" else "self"}"
    )
  }

  fun <R : ApiResult> enqueue(
      execute: (Context, Int, IWearableService) -> R,
      fail: (Int, Status) -> R,
      cacheable: Boolean = false
  ): PendingResult<R> {
    return manager.enqueueRequest(
        WearableRequest(
            looper,
            execute,
            fail,
            cacheable))
  }

  fun disconnect() {
    manager.connect2()
  }

  class ClientSettings private constructor(builder: Builder) {
    val looper: Looper = builder.looper

    /**
     * The looper defaults to the main looper until setLooper replaces it.
     */
    class Builder {
      var looper: Looper = Looper.getMainLooper()
        private set

      fun setLooper(looper: Looper): Builder {
        this.looper = looper
        return this
      }
    }
  }

  companion object {
    private val requestCounter = AtomicInteger(0)
  }
}
