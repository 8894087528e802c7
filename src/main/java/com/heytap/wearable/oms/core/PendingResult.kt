/*
 * Holds one asynchronous API result that is filled once, by setResult or setFailure, and read once
 * by await. A CountDownLatch of one marks readiness, and any StatusCallbacks in the list run when
 * the result arrives and are then cleared. await blocks a thread other than the main one up to a
 * timeout; a timeout becomes Status(15) and an interrupt Status(14), both built by createResult.
 * After one await returns, the stored result is dropped and any later await throws.
 */
package com.heytap.wearable.oms.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import wearable.result.ApiResult
import api.PendingResult.StatusCallback
import com.heytap.wearable.oms.common.Status
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

abstract class PendingResult<R : ApiResult>(looper: Looper) : api.PendingResult<R>() {

    companion object {
        private val idCounter = AtomicInteger(0)
    }

    /**
     * The counter is shared by all instances, so each tag is distinct in log lines.
     */
    private val tag = "PendingResult #${idCounter.incrementAndGet()}"
    private val handler = ResultHandler(looper, looper)
    /**
     * Count stays 1 until a result is set; isReady checks for 0.
     */
    private val latch = CountDownLatch(1)
    private val callbacks = CopyOnWriteArrayList<StatusCallback>()

    private var result: R? = null
    private var status: Status? = null

    @Volatile
    private var consumed = false

    abstract fun createResult(status: Status): R

    override fun await(timeout: Long, unit: TimeUnit): R {
        Logger.debug(tag, "await(), timeout = $timeout, unit = $unit")
        checkArgument(timeout > 0, "timeout must greater than zero")
        checkNotMainThread("await must not be called on the UI thread")
        checkState(!consumed, "Result has already been consumed")
        try {
           // On timeout or interrupt, setFailure fills a failure result, so consumeResult below
           // still has one to return.
           if (!latch.await(timeout, unit)) {
               setFailure(Status(15))
           }
        }catch (e: InterruptedException) {
            setFailure(Status(14))
        }
        checkState(isReady(), "Result is not ready")
        return consumeResult().apply {
            Logger.debug(tag, "await(), result = ${status.statusMessage}")
        }
    }

    fun isReady() = latch.count == 0L

    fun setResult(result: R) {
        synchronized(this) {
            // Once status is set, a further setResult call does nothing instead of throwing.
            if (status == null) {
                checkState(!isReady(), "Results have already been set")
                checkState(!consumed, "Result has already been consumed")
                onResultInternal(result)
            }
        }
    }

    fun setFailure(status: Status) {
        synchronized(this) {
            // A late failure cannot replace a result that is already present; the nested setResult
            // takes the same monitor again, which is allowed because it is reentrant.
            if (!isReady()) {
                checkState(!isReady(), "Results have status --${status.statusMessage}")
                setResult(createResult(status))
            }
        }
    }

    private fun onResultInternal(result: R) {
        this.result = result
        status = result.status
        // The latch is released before the callbacks run, so waiting threads can wake while
        // callbacks are still being called.
        latch.countDown()
        val status = result.status
        callbacks.forEach {
            it.onResult(status)
        }
        callbacks.clear()
        Logger.debug(tag, "onResult(), result = ${status.statusMessage}")
    }

    private fun consumeResult(): R {
        synchronized(this) {
            checkState(!consumed, "Result has already been consumed")
            checkState(isReady(), "Result is not ready")

            // The field is cleared and consumed set, so a second read fails its state check.
            val result = result!!
            this.result = null
            consumed = true
            return result
        }
    }

    /**
     * A message with what 2 fails the PendingResult in obj with Status(15); what 1 passes obj to
     * PendingTask.run.
     */
    private class ResultHandler(looper: Looper, handlerLooper: Looper) : Handler(handlerLooper) {
        override fun handleMessage(msg: Message) {
            val result = msg.obj
            when (msg.what) {
                2 -> {
                    (result as? PendingResult<*>)?.also {
                        it.setFailure(Status(15))
                    }
                }
                1 -> {
                    (result as? PendingTask<*>)?.run()
                }
            }
        }
    }

    class PendingTask<R : ApiResult> {
        fun run() {
            throw NullPointerException()
        }
    }
}
