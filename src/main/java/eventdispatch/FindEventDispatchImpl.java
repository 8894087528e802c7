/*
 * Receives events as keyed values, looks up their registry, and runs the registered handler on a
 * worker pool. dispatchEvent rejects an event before scheduling when no registry exists or when
 * the state manager says the event is not handled in the current state; both rejections reach the
 * callback as a failure result. On the worker, processEvent sets the stop-on-finish flag, runs the
 * handler, switches the device state only on success, and then asks the service to stop. Listener
 * registration goes straight to the shared state-manager singleton.
 */
package eventdispatch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;
import com.coloros.galvetro.findeventdispatch.api.IFindEventDispatchProvider;
import com.coloros.findmyphone.findeventdispatch.core.ThreadPoolType;

import app.event.EventType;
import app.event.KeyedValue;
import app.eventdispatch.DispatchCallback;
import app.eventdispatch.FindStateListener;
import app.findchannel.operation.ChannelOperation;
import app.result.Result2;
import app.thread.ThreadManager;
import errors.EventDispatchErrorCodes;
import find.provider.FindProviders;
import findstate.FindDeviceStateManager;
import find.log.LogUtil2;

@Route(path = "/find_event_dispatch/api")
public class FindEventDispatchImpl implements IFindEventDispatchProvider {
    private static final String TAG = "FindEventDispatchImpl";

    /**
     * Nothing is prepared here: EventRegistries fills its table in its static initializer the
     * first time dispatchEvent looks a type up.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public <T, R> void dispatchEvent(final Context context, KeyedValue<T> value, @Nullable DispatchCallback<R> dispatchCallback) {
        EventType eventType = value.getKey();
        EventRegistry eventRegistry = EventRegistries.findRegistry(eventType);

        // 1、检测EventRegistry是否有注册
        if (eventRegistry == null) {
            // Rejections go through onSuccess with a failure Result2, so callers tell outcomes
            // apart by the result, not by which callback fires. A null callback just skips the
            // notice.
            if (dispatchCallback != null) {
                dispatchCallback.onSuccess(eventType, Result2.failure(EventDispatchErrorCodes.EVENT_HANDLER_NOT_REGISTERED));
            }
            String errorStr = "dispatchEvent no findEventRegistry for eventType:" + eventType;
            LogUtil2.logError(TAG, errorStr);
            return;
        }

        // 2、检测事件处理的状态流转是否正确
        // 如果未成功，则打印日志并返回
        if (!FindDeviceStateManager.getInstance().isEventHandled(eventRegistry)) {
            // This state check runs on the calling thread before the task is queued; the handler
            // itself runs later on a pool thread.
            if(dispatchCallback != null) {
                dispatchCallback.onSuccess(eventType, Result2.failure(EventDispatchErrorCodes.EVENT_NOT_NEEDED));
            }
            FindDeviceState currState = FindDeviceStateManager.getInstance().getCurrentState();
            LogUtil2.logWarn(TAG, "dispatchEvent no need process event:" + eventType + ",curState:" + currState);
            return;
        }
        LogUtil2.logDebug(TAG, "dispatchEvent start, eventType:" + eventType);
        ChannelOperation handler = eventRegistry.getHandler();
        EventTaskConfig eventTaskConfig = eventRegistry.getConfig();
        // Only the config's thread-pool type picks the executor. Once the event is accepted, the
        // callback is passed to the handler, and no code in this class calls it again.
        executeTask(() -> {
            processEvent(context, eventTaskConfig, handler, value, dispatchCallback, eventType, eventRegistry);
        }, eventTaskConfig.getThreadPoolType(), value.getKey());
    }

    @Override
    public void registerListener(Context context, FindStateListener listener) {
        FindDeviceStateManager.getInstance().addListener(listener);
    }

    @Override
    public void unregisterListener(Context context, FindStateListener listener) {
        FindDeviceStateManager.getInstance().removeListener(listener);
    }

    private <T, R> void processEvent(Context context, EventTaskConfig config, ChannelOperation handler,
                                     KeyedValue<T> value, @Nullable DispatchCallback<R> dispatchCallback
            , EventType eventType, EventRegistry eventRegistry) {
        // Set from this event's config before the handler runs; every shown registration keeps the
        // default false.
        FindProviders.getAppLogicProvider(context).setStopServiceOnFinish(context, config.stopServiceOnFinish);

        // 执行事件处理器
        Result2 result = handler.execute(context, value.getValue(), dispatchCallback);
        LogUtil2.logDebug(TAG, "dispatchEvent handleEvent, eventType:" + eventType + ", result:" + result);
        // 执行成功，切换状态
        if (Result2.isSuccess(result)) {
            // A failure result leaves the device state unchanged. If execute throws, this switch
            // and the stop request below are both skipped.
            FindDeviceStateManager.getInstance().switchDeviceState(eventRegistry);
        }

        // Reached after a success and after a failure result alike.
        stopServiceIfIdle(context, value);
    }

    public final void stopServiceIfIdle(@NonNull final Context context, KeyedValue value) {
        FindProviders.getAppLogicProvider(context).stopService(context, value.getKey() + ",execute finished,stop service");
    }

    /**
     * A null threadPoolType makes the switch throw a NullPointerException before any branch runs.
     * Values other than SERIAL and CONCURRENT fall back to the cached executor with a warning.
     */
    public final void executeTask(Runnable runnable, ThreadPoolType threadPoolType, EventType eventType) {
        switch (threadPoolType) {
            case SERIAL:
                LogUtil2.logDebug(TAG, "executeTask SERIAL: " + eventType);
                ThreadManager.getInstance().getMessageExecutor().execute(runnable);
                break;
            case CONCURRENT:
                LogUtil2.logDebug(TAG, "executeTask CONCURRENT: " + eventType);
                ThreadManager.getInstance().getCachedExecutor().execute(runnable);
                break;
            default:
                LogUtil2.logWarn(TAG, "executeTask UNKNOWN threadPoolType, use CONCURRENT: " + eventType);
                ThreadManager.getInstance().getCachedExecutor().execute(runnable);
                break;
        }

    }
}
