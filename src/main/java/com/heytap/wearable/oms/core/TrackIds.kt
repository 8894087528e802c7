/*
 * Tasks passed to execute run on pool threads named with a rising counter. Because the work queue
 * has no bound, tasks wait in it once the core threads are busy, and no threads are added beyond
 * the core size. Core threads also time out, so the pool holds no threads when it is idle.
 */
package com.heytap.wearable.oms.core

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

/**
 * Shared background thread pool for running blocks off the caller's thread.
 */
internal object TrackIds {
    private val cpuCount = Runtime.getRuntime().availableProcessors()

    /**
     * The number of core threads.
     */
    val corePoolSize = max(2, min(cpuCount - 1, 4))
    /**
     * The maximum number of threads that can be created.
     */
    val maxPoolSize = cpuCount * 2 + 1

    private val threadCounter = AtomicInteger(0)
    private val threadFactory = NamedThreadFactory
    private val workQueue = LinkedBlockingDeque<Runnable>()
    /**
     * Example: with 8 CPUs the core size is min(7, 4) = 4 and the maximum is 17; with 1 CPU min(0,
     * 4) = 0 is raised to 2.
     */
    private val executor : Executor = ThreadPoolExecutor(
        corePoolSize,
        maxPoolSize,
        30L,
        TimeUnit.SECONDS,
        workQueue,
        threadFactory,
        ThreadPoolExecutor.CallerRunsPolicy()
    ).also {
        // Lets even core threads exit after 30 idle seconds.
        it.allowCoreThreadTimeOut(true)
    }

    fun execute(block: () -> Unit) {
        executor.execute {
            block()
        }
    }

    private object NamedThreadFactory: ThreadFactory {
        override fun newThread(r: Runnable) = Thread(r, "Oms-B #${TrackIds.threadCounter.incrementAndGet()}")
    }
}
