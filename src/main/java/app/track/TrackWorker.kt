/*
 * Runs upload work for one appId on its own background thread. Callers build Android Messages
 * carrying appId in arg1, a data type in arg2 and an optional payload in obj. WorkerHandler then
 * dispatches each message by its what code to TrackUploadManager or TrackApi. Both immediate and
 * delayed sends check the handler's queue under a lock, so at most one queued message per code is
 * kept, except code 10, which is always queued. Timing and hash uploads each use four codes, split
 * by BIZ versus other data type and by immediate versus delayed send.
 */
package app.track

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.nearx.track.internal.utils.s_2

/**
 * Each instance starts one HandlerThread in init and posts every message to it, so handling for
 * this appId runs in order on that single thread.
 */
class TrackWorker(private val appId: Long, trackUploadManager: TrackUploadManager) {
    /**
     * Guards the hasMessages check and the send as one step, so two threads cannot both see no
     * pending message and enqueue the same code twice.
     */
    private val lock = Any()
    private val handler: Handler?

    init {
        // The thread name ends with appId, so each app's worker thread can be told apart.
        val threadName = "com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.$appId"
        val handlerThread = HandlerThread(threadName, 5)
        handlerThread.start()
        handler = WorkerHandler(handlerThread.looper, trackUploadManager)
    }

    fun sendImmediately(message: Message) {
        synchronized(this@TrackWorker.lock) {
            if (handler == null) {
                Logger.j(
                    s_2.b(), "Worker",
                    "Dead worker dropping a message: " + message.what, null, null, 12, null
                )
            } else {
                // Code 10 is exempt because each such message carries its own TrackBean. Other
                // codes are collapsed: two requestFlush calls before the first 400 is handled
                // leave one 400 queued. hasMessages only sees queued messages, so one already
                // being handled does not block a new one.
                if (message.what != 10 && handler.hasMessages(
                        message.what
                    )
                ) {
                    // 当队列中已有同类message时，不做任何操作
                    return
                }
                Logger.b(
                    s_2.b(), "Worker",
                    "appId=[" + appId
                            + "] send immediately messageId=[" + message.what + "]---current thread[" + Thread.currentThread() + "]"
                    , null, null, 12, null
                )
                handler.sendMessage(message)
            }
        }

    }


    fun sendDelayed(message: Message, delay: Long) {
        synchronized(this@TrackWorker.lock) {
            if (handler == null) {
                Logger.j(
                    s_2.b(), "Worker",
                    "Dead worker dropping a message: " + message.what, null, null, 12, null
                )
            } else {
                // There is no exemption here. Any queued message with the same what, immediate or
                // delayed, blocks this one, and the earlier message keeps its own timing.
                if (!handler.hasMessages(message.what)) {
                    Logger.b(
                        s_2.b(), "Worker",
                        "appId=[" + appId
                                + "] delay " + delay + "ms send messageId=[" + message.what + "]---current thread[" + Thread.currentThread() + "]"
                        , null, null, 12, null
                    )
                    handler.sendMessageDelayed(message, delay)
                } else {
                    Logger.j(
                        s_2.b(), "Worker",
                        "appId=[" + appId
                                + "] mHandler has Messages what: " + message.what
                        , null, null, 12, null
                    )
                }
            }
        }
    }

    /**
     * The what code comes from the caller; WorkerHandler handles 1281 and 50351 as notify codes.
     * While one notify with a code is queued, a later one with that code is not enqueued, even if
     * productId differs.
     */
    fun scheduleNotify(what: Int, delay: Long, productId: String, type: Int) {
        val message = Message.obtain()
        message.what = what
        // toInt keeps only the low 32 bits, and the handler reads arg1 back with toLong, so it
        // gets the same appId only when the id fits in an Int.
        message.arg1 = appId.toInt()
        message.arg2 = type
        message.obj = productId
        sendDelayed(message, delay)
    }

    fun requestFlush() {
        val message = Message.obtain()
        message.what = 400
        message.arg1 = appId.toInt()
        sendImmediately(message)
    }

    fun enqueueTrack(trackBean: TrackBean) {
        val message = Message.obtain()
        message.what = 10
        message.obj = trackBean
        message.arg1 = appId.toInt()
        sendImmediately(message)
    }

    fun scheduleHashUpload(delay: Long, type: Int) {
        val message = Message.obtain()
        // Picks a code from type and from delayed versus immediate, so a pending delayed 301 does
        // not block an immediate 300 or a delayed 311.
        message.what =
            if (type == DataType.BIZ.value()) 301 else 311
        message.arg1 = appId.toInt()
        message.arg2 = type
        sendDelayed(message, delay)
    }

    fun sendHashUpload(type: Int) {
        val message = Message.obtain()
        message.what =
            if (type == DataType.BIZ.value()) 300 else 310
        message.arg1 = appId.toInt()
        message.arg2 = type
        sendImmediately(message)
    }


    fun scheduleTimingUpload(delay: Long, type: Int) {
        val message = Message.obtain()
        message.what =
            if (type == DataType.BIZ.value()) 101 else 111
        message.arg1 = appId.toInt()
        message.arg2 = type
        sendDelayed(message, delay)
    }

    fun sendTimingUpload(type: Int) {
        val message = Message.obtain()
        message.what =
            if (type == DataType.BIZ.value()) 100 else 110
        message.arg1 = appId.toInt()
        message.arg2 = type
        sendImmediately(message)
    }

    class WorkerHandler(looper: Looper, private val trackUploadManager: TrackUploadManager) :
        Handler(looper) {

        /**
         * Runs on the worker thread and recovers appId and data type from arg1 and arg2 rather
         * than from the outer instance.
         */
        override fun handleMessage(msg: Message) {

            try {
                val appId = msg.arg1.toLong()
                val dataType = msg.arg2

                Logger.b(
                    s_2.b(), "Worker", "appId[" + appId + "] do upload messageId=[" + msg.what + "]", null,
                    null, 12, null
                )
                when (msg.what) {
                    // obj must hold a TrackBean for code 10. Otherwise the cast throws
                    // ClassCastException, which the catch below logs.
                    10 -> (msg.obj as TrackBean).let {
                        trackUploadManager.a(it)
                    }
                    // All four timing codes end in the same call. The code only mattered for
                    // collapsing duplicates while queued, and the data type travels in arg2.
                    100, 101, 110, 111 ->
                        trackUploadManager.g(UploadType.TIMING.value(), dataType)

                    300, 301, 310, 311 ->
                        trackUploadManager.g(UploadType.HASH.value(), dataType)

                    // Flush requests carry no type or payload; only the code is used.
                    400 -> trackUploadManager.e()

                    // Codes 1281 and 50351 run the same steps: obj must be the productId String
                    // and arg2 the type, both passed through TrackApi for this appId.
                    1281 -> {
                        (msg.obj as String).let {
                            val type =msg.arg2
                            Logger.b(
                                s_2.b(), "Worker", "do delay notifyUpdate($it, $type)", null,
                                null, 12, null
                            )
                            TrackApi.w.h(appId).u().s(it, type)
                        }
                    }
                    50351 -> {
                        (msg.obj as String).let {
                            val type =msg.arg2
                            Logger.b(
                                s_2.b(), "Worker", "do delay notifyUpdate($it, $type)", null,
                                null, 12, null
                            )
                            TrackApi.w.h(appId).u().s(it, type)
                        }
                    }
                    else -> Logger.j(
                        s_2.b(), "Worker",
                        "Unexpected message received by TrackData worker: $msg", null, null, 12, null
                    )
                }
            } catch (ex: RuntimeException) {
                // Only RuntimeException is caught. The message is dropped after logging, and the
                // looper goes on to later messages.
                Logger.j(
                    s_2.b(), "Worker",
                    "Worker throw an unhandled exception", ex, null, 8, null
                )

            }
        }
    }

    companion object
}
