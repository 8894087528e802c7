/*
 * Wraps one service call. execute runs the caller's lambda against the service and stores the
 * result, while fail, deliverResult and dispatchStatus complete resultCache, the pending result
 * handed back to the caller. Failures are turned into R through failHandler.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.os.Looper
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.BasePendingResult
import com.heytap.wearable.oms.core.Logger2
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates
import wearable.result.ApiResult

private const val TAG = "WearableRequest"

class WearableRequest<R : ApiResult> constructor(
  private val looper: Looper,
  private val executor: (Context, Int, IWearableService) -> R,
  private val failHandler: (Int, Status) -> R,
  val isCacheable: Boolean
) {

  /**
   * Reading this before execute sets it throws, so a success status may only be dispatched after
   * execute has run.
   */
  private var resultReal: R by Delegates.notNull()
  val resultCache: BasePendingResult<R> = object : BasePendingResult<R>(looper) {
    override fun createResult(status: Status): R {
      return failHandler(requestId, status)
    }
  }
  /**
   * Assigned on first read from a shared counter, so ids start at 1 and follow the order of first
   * use.
   */
  val requestId: Int by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    idCounter.incrementAndGet()
  }

  fun execute(context: Context, service: IWearableService): R {
    resultReal =
            try {
              executor(context, requestId, service)
            } catch (e: Exception) {
              Logger2.warn(TAG, "------------${e.message}")
              failHandler(requestId, Status(8, e.message))
            }
    return resultReal
  }

  fun fail(status: Status) {
    resultCache.setFailure(status)
  }

  fun dispatchStatus(status: Status) {
    if (status.isSuccess) {
      deliverResult(resultReal)
    } else {
      fail(status)
    }

  }

  fun deliverResult(r: R) {
    resultCache.setResult(r)
  }

  override fun equals(other: Any?): Boolean {
    return if (this === other) {
      true
    } else if (other?.javaClass != WearableRequest::class.java) {
      false
    } else {
      requestId == (other as WearableRequest<*>).requestId
    }
  }

  override fun hashCode(): Int {
    return requestId.hashCode()
  }

  companion object {
    private val idCounter = AtomicInteger(0)
  }
}
