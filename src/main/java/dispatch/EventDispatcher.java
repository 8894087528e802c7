/*
 * Gets the system-switch provider from FindRouter on every call and passes requests to it. A null
 * provider makes every method fail with SWITCH_UNSUPPORTED. operateSwitch calls updateSystemSwitch
 * with the wanted state, and restoreSwitch calls querySystemSwitch. The several other names
 * forward to one of these two. runWithChannels calls operateSwitch for each listed request, runs
 * the work, then calls restoreSwitch for the same requests in a finally block.
 */
package dispatch;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.ISystemSwitchProvider;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;
import com.coloros.findmyphone.router.FindRouter;

import java.util.List;
import java.util.function.Supplier;

import app.result.Result2;
import find.log.LogUtil2;
import systemswitch.SwitchOperateResult;
import systemswitch.SystemSwitchRequest;

/**
 * Facade over the system-switch provider (/find_system_toggle/api): the callers force a device
 * toggle for a request, give it back afterwards, or run a piece of work with the toggles it needs.
 */
public final class EventDispatcher {

    private static final String TAG = "EventDispatcher";

    private EventDispatcher() {
    }

    /**
     * May return null when no provider is registered under this path; each caller checks for that.
     */
    public static ISystemSwitchProvider getProvider(Context context) {
        return FindRouter.getProvider("/find_system_toggle/api", ISystemSwitchProvider.class, context);
    }

    /**
     * Forces the request's switch on (open true) or off.
     */
    public static Result2<SwitchOperateResult> operateSwitch(Context context, @NonNull SystemSwitchRequest request,
            boolean open) {
        ISystemSwitchProvider provider = getProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "operateSwitch no system switch provider, request:" + request);
            return Result2.failure(errors.DeviceSwitchErrorCodes.SWITCH_UNSUPPORTED);
        }
        return provider.updateSystemSwitch(context, request, open);
    }

    /**
     * Gives the request's switch back to the state it had before it was forced.
     */
    public static Result2<SwitchOperateResult> restoreSwitch(Context context, @NonNull SystemSwitchRequest request) {
        ISystemSwitchProvider provider = getProvider(context);
        if (provider == null) {
            LogUtil2.logError(TAG, "restoreSwitch no system switch provider, request:" + request);
            return Result2.failure(errors.DeviceSwitchErrorCodes.SWITCH_UNSUPPORTED);
        }
        // Passes only the request, so the provider works out the state to go back to.
        return provider.querySystemSwitch(context, request);
    }

    /**
     * Same null-provider failure as above, without a log line.
     */
    public static Result2<SystemSwitchState> getSwitchState(Context context, @NonNull SystemSwitchType type) {
        ISystemSwitchProvider provider = getProvider(context);
        if (provider == null) {
            return Result2.failure(errors.DeviceSwitchErrorCodes.SWITCH_UNSUPPORTED);
        }
        return provider.getSystemSwitchState(context, type);
    }

    /**
     * sendSystemSwitch, requestSwitch and the three-argument dispatch all reach updateSystemSwitch
     * through operateSwitch.
     */
    public static Result2<SwitchOperateResult> sendSystemSwitch(Context context, @NonNull SystemSwitchRequest request,
            boolean open) {
        return operateSwitch(context, request, open);
    }

    public static Result2<SwitchOperateResult> requestSwitch(Context context, @NonNull SystemSwitchRequest request,
            boolean open) {
        return operateSwitch(context, request, open);
    }

    public static Result2<SwitchOperateResult> dispatch(Context context, @NonNull SystemSwitchRequest request,
            boolean open) {
        return operateSwitch(context, request, open);
    }

    /**
     * A request dispatched without a wanted state hands its switch back.
     */
    public static Result2<SwitchOperateResult> dispatch(Context context, @NonNull SystemSwitchRequest request) {
        // This overload, sendSystemSwitchUpdate and release all reach querySystemSwitch through
        // restoreSwitch.
        return restoreSwitch(context, request);
    }

    public static Result2<SwitchOperateResult> sendSystemSwitchUpdate(Context context,
            @NonNull SystemSwitchRequest request) {
        return restoreSwitch(context, request);
    }

    public static Result2<SwitchOperateResult> release(Context context, @NonNull SystemSwitchRequest request) {
        return restoreSwitch(context, request);
    }

    /**
     * Forces each listed switch to its wanted state, runs the work, then gives the switches back.
     */
    public static <T> T runWithChannels(Context context, List<Pair<SystemSwitchRequest, Boolean>> channels,
            @NonNull Supplier<T> work) {
        // A null list runs the work with no switch calls; null pairs and pairs with a null request
        // are skipped.
        if (channels != null) {
            for (Pair<SystemSwitchRequest, Boolean> channel : channels) {
                if (channel != null && channel.first != null) {
                    // A null wanted state counts as off: for a pair (request, null) this sends
                    // open false.
                    operateSwitch(context, channel.first, Boolean.TRUE.equals(channel.second));
                }
            }
        }
        try {
            return work.get();
        } finally {
            // In finally, so each switch forced above goes through restoreSwitch even when the
            // work throws, and the throw then propagates.
            if (channels != null) {
                for (Pair<SystemSwitchRequest, Boolean> channel : channels) {
                    if (channel != null && channel.first != null) {
                        restoreSwitch(context, channel.first);
                    }
                }
            }
        }
    }
}
