/*
 * Collects tracking maps, passes them through registered interceptors and hands them to an
 * uploader on a background executor. upload() only posts dispatch() to the executor. dispatch()
 * enriches a copy of the map, then either buffers it in pendingMaps while no uploader is set, or
 * sends the buffered maps first and then the current one. Builder.build() configures the
 * process-wide instance from getInstance() once and re-queues whatever was buffered before that.
 * The trace-id getters just delegate to AppIdProvider.
 */
package com.coloros.galvetro.trace

import api.Interceptor
import api.Uploader
import appid.AppIdProvider
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class FindTraceManager
{
    // 注册的上传动作
    private var uploader: Uploader? = null

    // 注册的拦截器
    private var interceptors: List<Interceptor>? = null

    // 日志上传执行的线程池
    private var executor: Executor? = null

    // Used only when upload() finds no executor set; a single thread runs dispatches one at a time
    // in submission order.
    private val executorLazy: Executor by lazy { Executors.newSingleThreadExecutor() }

    // 当SDK没有初始化完成时，或因上传时机问题积累的埋点数据
    private val pendingMaps = CopyOnWriteArrayList<Map<String, String>>()

    // 执行排队上传操作
    private fun dispatch(map: Map<String, String>) {
        // Copies into an insertion-ordered map so the caller's map is untouched; each interceptor
        // then sees the entries merged so far, and its returned entries overwrite equal keys, so
        // later interceptors win.
        val trackMap = LinkedHashMap<String, String>()
        trackMap.putAll(map)

        // 执行拦截器操作
        interceptors?.forEach { trackMap.putAll(it.intercept(trackMap)) }

        // 执行上传动作
        if (uploader == null) {
            // SDK没有初始化完成，前序数据先记录
            pendingMaps.add(trackMap)
        } else {
            // 上传前序数据
            pendingMaps.forEach { uploader!!.upload(it) }
            // Emptied after flushing so the next dispatch does not send the buffered maps again.
            pendingMaps.clear()
            // 上传当前数据
            uploader!!.upload(trackMap)
        }
    }

    // 上传数据
    fun upload(map: Map<String, String>) {
        // 线程切换：异步执行
        if (executor == null) {
            // First call falls back to the shared lazy executor unless build() already installed
            // one.
            executor = executorLazy
        }

        // Returns at once; interception and uploading happen later on the executor thread.
        executor!!.execute { dispatch(map) }
    }

    class Builder {
        private var uploadFactory: Uploader? = null
        private var executor: Executor? = null
        private val interceptors: MutableList<Interceptor> = ArrayList()

        fun addInterceptor(interceptorFind: Interceptor): Builder {
            interceptors.add(interceptorFind)
            return this
        }

        /**
         * Throws NullPointerException if setUploadFactory was never called; only the first build
         * that reaches an unset uploader configures the instance.
         */
        fun build(): FindTraceManager {
            val uploadFactory = uploadFactory ?: throw NullPointerException("please set uploadFactory")
            val findTraceManager = getInstance()
            // 条件一：单例
            if (findTraceManager.uploader != null) {
                // Later builds return the already configured instance and ignore their own
                // interceptors.
                return findTraceManager
            } // 初始化参数️
            executor?.let {findTraceManager.executor = it}
            findTraceManager.uploader = uploadFactory
            // Snapshot copy, so later addInterceptor calls on this builder do not reach the
            // manager.
            findTraceManager.interceptors = interceptors.toList()
            // SDK初始化完成立即补发数据
            val pending = findTraceManager.pendingMaps.toList()
            findTraceManager.pendingMaps.removeAll(pending)
            pending.forEach { map -> findTraceManager.upload(map) }
            return findTraceManager
        }

        fun setUploadFactory(factoryFind: Uploader): Builder {
            uploadFactory = factoryFind
            return this
        }
    }

    fun switchTraceId(): String = AppIdProvider.getSwitchTraceId()

    fun addThingTrackId(): String = AppIdProvider.getAddThingTrackId()

    fun removeThingTrackId(): String = AppIdProvider.getRemoveThingTrackId()

    fun commandTraceId(): String = AppIdProvider.getCommandTraceId()

    fun remoteOpenTraceId(): String = AppIdProvider.getRemoteOpenTraceId()

    companion object {
        @Volatile
        private var instance: FindTraceManager? = null

        fun getInstance(): FindTraceManager {
            // Double-checked locking; @Volatile makes the assigned instance visible to threads
            // that skip the lock.
            return instance ?: synchronized(this) {
                instance ?: run {
                    val instance = FindTraceManager()
                    Companion.instance = instance
                    instance
                }
            }
        }
    }
}
