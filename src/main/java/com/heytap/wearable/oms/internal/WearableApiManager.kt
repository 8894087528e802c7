/*
 * Keeps one process-wide binding to the wearable service and runs API requests against it.
 * connect2 binds under a lock, then waits up to 5 seconds on a condition that the service
 * connection signals after it stores or clears the service interface. Failed attempts are retried
 * through message 0 on ReconnectHandler, with a randomized backoff delay. enqueueRequest connects
 * on TaskExecutor and then either delivers the result at once or, for a cacheable request, parks
 * it in pendingRequests until a dispatch call or the 15-second timeout completes it.
 */
package com.heytap.wearable.oms.internal

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.HandlerThread
import android.os.IBinder
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2
import com.heytap.wearable.oms.core.RandomizedBackoff
import com.heytap.wearable.oms.core.SimpleResult
import com.heytap.wearable.oms.core.TaskExecutor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import wearable.result.ApiResult
import result.PendingResult

private const val TAG = "WearableApiManager"

class WearableApiManager private constructor(val context: Context) {

  /**
   * Every write to service, connecting and receiver happens while this lock is held, and connected
   * is the condition that connect2 waits on.
   */
  private val lock = ReentrantLock()
  private val connected = lock.newCondition()
  private val handlerThread = HandlerThread("WearableApiManager")
  private val handler: ReconnectHandler
  private val backoff: RandomizedBackoff
  internal val listener = IWearableListener(this@WearableApiManager)
  /**
   * Holds cacheable requests that await an asynchronous reply, keyed by request id. Whichever path
   * removes an entry first (reply, status, timeout or failed execute) is the only one that
   * completes the request.
   */
  internal val pendingRequests = ConcurrentHashMap<Int, WearableRequest<*>>()
  /**
   * Set from the start of a bind until that connect2 call finishes. It tells signalAll whether
   * anyone is waiting, and it stops concurrent connect2 calls from binding twice.
   */
  private var connecting = false
  internal var service: IWearableService? = null

  private var receiver: PackageChangeReceiver? = null

  init {
    ContextProxy.setContext(context)
    Logger2.info(
        TAG,
        "init(), branch = wrom_master_pub, commit = 4e83aef")
    // The thread must be started before its looper is read for the handler.
    handlerThread.start()
    handler = ReconnectHandler(this, handlerThread.looper)
    backoff = RandomizedBackoff(1000L, 10000L, 0.5)
  }

  /**
   * Returns the request's pending result at once, and connecting and executing happen later on
   * TaskExecutor.
   */
  fun <R : ApiResult> enqueueRequest(request: WearableRequest<R>): PendingResult<R> {
    TaskExecutor.execute {
      val resultStatus = connect2()
      if (resultStatus.isSuccess) {
        // connect2 turns success into 3020 while service is still null, so success here means
        // service was set under the lock.
        // A cacheable request is registered before execute, since the service may call back
        // before execute returns.
        if (request.isCacheable) {
          pendingRequests[request.requestId] = request
          // The timeout uses the request id as its what. Ids start at 1, so a timeout never
          // clashes with reconnect message 0.
          handler.sendEmptyMessageDelayed(request.requestId, 15000L)
        }
        val result: R = request.execute(context, service!!)
        Logger2.debug(TAG,
            "${result.status.statusCode}-----${request.requestId}")
        // For a cacheable call, success only means the service accepted it. The real result
        // arrives later through dispatchRequestResult or dispatchRequestStatus.
        if (result.status.isSuccess) {
          if (!request.isCacheable) {
            request.deliverResult(result)
          }
        } else {
          Logger2.debug(TAG,
              "${result.status.statusCode}-----${result.status.statusMessage}")
          if (request.isCacheable) {
            handler.removeMessages(request.requestId)
            // Fails the request only if it is still pending, since a callback or the timeout may
            // already have completed it.
            if (pendingRequests.remove(request.requestId) != null) {
              request.fail(result.status)
            }
          } else {
            request.fail(result.status)
          }
        }
      } else {
        request.fail(resultStatus)
      }
    }
    return request.resultCache
  }

  /**
   * Unknown or already completed ids are ignored. A success status delivers the result that
   * execute stored.
   */
  fun dispatchRequestStatus(requestId: Int, status: Status) {
    handler.removeMessages(requestId)
    pendingRequests.remove(requestId)?.dispatchStatus(status)
  }

  fun dispatchRequestResult(requestId: Int, result: ApiResult) {
    handler.removeMessages(requestId)
    Logger2.debug(TAG, "${result.status.statusCode}-----$requestId")
    // The cast is unchecked, so the result must match the type the request was created with.
    @Suppress("UNCHECKED_CAST")
    val request = pendingRequests.remove(requestId) as? WearableRequest<ApiResult>
    request?.deliverResult(result)
  }

  /**
   * Returns SUCCESS at once while a service is held. Otherwise the first caller binds and every
   * caller waits. Because await releases the lock, callers that arrive while connecting is set
   * skip the bind and wait on the same condition. Example: bindService returns false, which gives
   * status 8 and no wait; service stays null, so a reconnect is scheduled.
   */
  fun connect2(): Status {
    var resultStatus: Status
    lock.withLock {
      if (service != null) {
        resultStatus = Status.SUCCESS
      } else {
        // Starts as success so that a caller which skips the bind still falls through to the wait.
        resultStatus = Status.SUCCESS
        if (!connecting) {
          connecting = true
          val serviceResult = resolveServiceIntent(context)
          if (serviceResult.status.isSuccess) {
            val connection = WearableServiceConnection()
            try {
              if (!context.bindService(
                      serviceResult.value,
                      connection,
                      Context.BIND_AUTO_CREATE)) {
                resultStatus = Status(8)
              }
            } catch (t: Exception) {
              resultStatus = Status(8)
            }
          } else {
            resultStatus = serviceResult.status
          }
        }
        Logger2.debug(TAG,
            "connect() result = ${resultStatus.statusMessage}")
        if (resultStatus.isSuccess) {
          try {
            // A signal caused by a null binder also returns true here, and the service check below
            // catches that case.
            if (!connected.await(5, TimeUnit.SECONDS)) {
              resultStatus = Status(3015)
              Logger2.debug(TAG, "result = ${resultStatus.statusMessage}")
            }
          } catch (e: InterruptedException) {
            resultStatus = Status(3014)
          }
        }
        // A success with no service becomes 3020. Every failure except a missing package (4)
        // schedules a timed retry, but only while connecting is still set, so of several woken
        // waiters only the first one retries.
        if (service == null) {
          if (resultStatus.isSuccess) {
            resultStatus = Status(3020)
          }
          if (connecting && resultStatus.statusCode != 4) {
            scheduleReconnect()
          }
        }
        // While the service package is missing, package changes trigger a reconnect
        if (resultStatus.statusCode == 4) {
          if (receiver == null) {
            val packageChangeReceiver = PackageChangeReceiver()
            try {
              val intentFilter = IntentFilter()
              intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
              intentFilter.addAction("android.intent.action.PACKAGE_CHANGED")
              intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
              intentFilter.addDataScheme("package")
              context.registerReceiver(packageChangeReceiver, intentFilter)
            } catch (t: Throwable) {
              t.printStackTrace()
            }
            receiver = packageChangeReceiver
          }
        } else {
          // Any other result, including success, drops the package receiver.
          val currentReceiver = receiver
          if (currentReceiver != null) {
            context.unregisterReceiver(currentReceiver)
            receiver = null
          }
        }
        Logger2.debug(TAG,
            "iWearableService  result = ${resultStatus.statusMessage}")
        // Cleared last, so the next call made while no service is held starts a fresh bind.
        connecting = false
      }
    }
    return resultStatus
  }

  fun notifyMessage(messageEvent: MessageEventParcelable): Boolean {
    return MessageEventConverter.instance.dispatch(messageEvent,
        false)
  }

  /**
   * When the node is available but none is given, re-registers the listener and asks the service
   * for the node. Errors and the unavailable case become a node that carries status 6.
   */
  fun dispatchNode(
    availableNodeValue: Boolean,
    parcelableNode: NodeParcelable?) {
    val node = if (availableNodeValue) {
      if (parcelableNode == null) {
        try {
          Logger2.debug(TAG, "node is $availableNodeValue, nodeParcelable is null ")
          service!!.addListener(context.packageName, listener)
          service!!.getNode(context.packageName)
        } catch (e: Exception) {
          NodeParcelable(Status(6, e.message))
        }
      } else {
        parcelableNode
      }
    } else {
      parcelableNode ?: NodeParcelable(Status(6))
    }
    NodeChangeComparator.instance.dispatch(node!!, true)
  }

  /**
   * At most one reconnect message is queued at a time, and a successful connection resets the
   * backoff.
   */
  fun scheduleReconnect() {
    if (!handler.hasMessages(0)) {
      val delay = backoff.nextDelay()
      Logger2.debug(TAG, "reConnect(), delay = $delay")
      handler.sendEmptyMessageDelayed(0, delay)
    }
  }

  inner class WearableServiceConnection : ServiceConnection {
    /**
     * Binder work runs on TaskExecutor because it takes the lock and makes remote calls.
     */
    override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
      Logger2.debug(TAG, "onServiceConnected()")
      TaskExecutor.execute {
        signalAll(binder)
      }
      handler.removeMessages(0)
      backoff.reset()
    }

    override fun onServiceDisconnected(name: ComponentName) {
      Logger2.debug(TAG, "onServiceDisconnected()")
      TaskExecutor.execute {
        signalAll(null)
      }
    }

    /**
     * If a connect2 call is waiting, it is woken and decides on retries itself. Otherwise a
     * failure schedules the reconnect here. The node update is dispatched after the lock is
     * released.
     */
    private fun signalAll(binder: IBinder?) {

      Logger2.debug(TAG, "signalAll()---${context.packageName}")
      var fail = false
      lock.withLock {
        if (binder != null) {
          try {
            service = IWearableService.Stub.asInterface(binder)
            service!!.addListener(context.packageName, listener)
          } catch (e: Exception) {
            Logger2.warn(TAG, "Exception===>${e.message}")
            service = null
            fail = true
          }
        } else {
          service = null
          fail = true
        }
        if (connecting) {
          Logger2.debug(TAG, "condition---->$connecting")
          connected.signalAll()
        } else if (fail) {
          scheduleReconnect()
        }
      }
      Logger2.debug(TAG, "condition---->$connecting  ===$fail")
      dispatchNode(!fail, null)
    }
  }

  /**
   * Any package added, changed or removed broadcast triggers a reconnect, not only one for the
   * service package.
   */
  private inner class PackageChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
      scheduleReconnect()
    }
  }

  companion object {

    @Volatile
    private var instance: WearableApiManager? = null

    /**
     * Double-checked creation on the volatile instance. The application context is kept, and any
     * context passed after the first call is ignored.
     */
    fun getInstance(context: Context): WearableApiManager {
      var manager = instance

      if (manager == null) {
        synchronized(WearableApiManager::class.java) {
          manager = instance
          if (manager == null) {
            manager = WearableApiManager(context.applicationContext)
            instance = manager
          }
        }
      }

      return manager!!
    }


    /**
     * Picks the service package by whether the device reports the watch feature. A disabled
     * package gives status 3 and a failed lookup gives 4. An enabled package gives an intent for
     * the service action, limited to that package.
     */
    private fun resolveServiceIntent(context: Context): SimpleResult<Intent> {
      var manager: Intent?
      val pm = context.packageManager
      try {
        val info = if (pm.hasSystemFeature("android.hardware.type.watch")) {
          pm.getApplicationInfo("com.heytap.wearable.oms.service", 0)
        } else {
          pm.getApplicationInfo("com.heytap.health", 0)
        }
        Logger2.warn(TAG, "Service---->${info.enabled}")
        if (info.enabled) {
          manager = Intent("com.heytap.wearable.oms.SERVICE")
          manager.setPackage(info.packageName)
        } else {
          return SimpleResult(Status(3))
        }
        return SimpleResult<Intent>(manager)
      } catch (e: Exception) {
        Logger2.warn(TAG, "Service missing when getting application info")
      }

      return SimpleResult<Intent>(Status(4))
    }
  }

}
