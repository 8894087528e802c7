/*
 * Implements the operate-then-restore cycle that every executor shares. Subclasses supply the
 * state read, turnOn, turnOff and a preference key, and this class decides whether to act and what
 * to remember. operateSwitch registers the request tag in pendingRequests and calls applyOperate
 * unless the switch already matches. On success, applyOperate saves the pre-operation state in
 * lock_dead_pref. restoreSwitch removes the tag, and it lets applyRestore put the switch back and
 * clear the saved values only when no tags remain and a state was saved.
 */
package app.switchstate.executor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import java.util.concurrent.ConcurrentHashMap;

import app.prefs.KvUtil;
import app.trace3.SystemSwitchTraceUtil;
import requestid.RequestIdHelper;
import systemswitch.SystemSwitchRequest;

public abstract class BaseSwitchExecutor implements SwitchExecutor {
    /**
     * Maps the tag of each request that was operated but not yet restored to the state recorded
     * when it arrived. The map lives only in memory, so it is empty in a fresh instance even
     * though the saved state persists.
     */
    public final ConcurrentHashMap<String, Integer> pendingRequests = new ConcurrentHashMap<>();
    /**
     * In-memory copy of the last successful operation's tag. When it is empty, restoreSwitch
     * reloads it from the shared sp_operate_request_tag entry.
     */
    public String savedRequestTag = "";

    @Override
    public boolean operateSwitch(@NonNull Context context,
                                 @NonNull SystemSwitchRequest request,
                                 boolean expectOpen) {
        final String requestTag = request.getRequestTag();
        final String requestId = RequestIdHelper.localizeRequestId(requestTag);
        final String simpleClassName = "BaseSystemSwitchExecutor";
        SystemSwitchType switchType = request.getSwitchType();
        boolean isSupportState = false;
        int sceneCode = request.getSceneType().getCode();
        // 无法读取状态时，按期望操作的反向状态记录
        int currentState = expectOpen ? 0 : 1;
        SystemSwitchState systemSwitchState = getSwitchState(context);
        if (null != systemSwitchState) {
            currentState = systemSwitchState.getState();
            isSupportState = true;
        }
        Log.d(simpleClassName, "requestOperateSwitch, switchType:" + switchType
                + " support get switchState:" + isSupportState
                + ", traceId:" + request.getTraceId());
        // The tag is registered before any early return. A request that finds the switch already
        // in place therefore still counts as pending and holds off other requests' restores.
        pendingRequests.put(requestTag, currentState);
        SystemSwitchTraceUtil.traceRequestOperateSwitch(
                switchType,
                sceneCode,
                requestTag,
                currentState,
                expectOpen,
                TextUtils.isEmpty(savedRequestTag),
                request.getTraceId()
        );
        // With no readable state there is nothing to compare against, so the switch is driven on
        // every request.
        if (!isSupportState) {
            return applyOperate(context, request, currentState, expectOpen);
        }
        // The switch is operated only on a mismatch. When it already matches, the method returns
        // true and saves nothing, so if nothing was saved earlier, a later restore finds -1 and
        // leaves the switch alone.
        if (systemSwitchState.isOpened() != expectOpen) {
            return applyOperate(context, request, currentState, expectOpen);
        } else {
            Log.d(simpleClassName, "requestOperateSwitch, switchType:" + switchType
                    + ", requestTag:" + requestId
                    + ", expect operate:" + expectOpen
                    + ", current:" + systemSwitchState.isOpened()
                    + ", traceId:" + request.getTraceId());
            return true;
        }
    }

    @Override
    public boolean restoreSwitch(@NonNull Context context, @NonNull SystemSwitchRequest request) {
        final String requestTag = request.getRequestTag();
        final String requestId = RequestIdHelper.localizeRequestId(requestTag);
        final String simpleClassName = "BaseSystemSwitchExecutor";
        SystemSwitchType switchType = request.getSwitchType();
        boolean isSupportState = false;
        int sceneCode = request.getSceneType().getCode();
        int currentState = -1;
        // -1 is the sentinel for "nothing saved". Any other value is the state captured before the
        // first successful operation.
        int savedState = KvUtil.getInt("lock_dead_pref", getPrefKey(), -1);
        if (TextUtils.isEmpty(savedRequestTag)) {
            savedRequestTag = KvUtil.getString("lock_dead_pref", "sp_operate_request_tag", "");
        }
        SystemSwitchState systemSwitchState = getSwitchState(context);
        if (null != systemSwitchState) {
            currentState = systemSwitchState.getState();
            isSupportState = true;
        }
        Log.d(simpleClassName, "requestRestoreSwitch, switchType:" + switchType
                + " support get switchState:" + isSupportState
                + ", traceId:" + request.getTraceId());
        // Removing an absent tag changes nothing, so a duplicate restore still reaches the checks
        // below.
        pendingRequests.remove(requestTag);
        SystemSwitchTraceUtil.traceRequestRestoreSwitch(
                switchType,
                sceneCode,
                requestTag,
                currentState,
                savedState,
                pendingRequests,
                request.getTraceId()
        );
        // Only the last outstanding request restores. For example, after tags A and B were
        // operated, restoring A leaves B pending and returns true; restoring B empties the map and
        // continues.
        if (!pendingRequests.isEmpty()) {
            Log.d(simpleClassName, "requestRestoreSwitch, switchType:" + switchType
                    + ", requestTag:" + requestId
                    + ", wait " + pendingRequests.size()
                    + " request to restore, traceId:" + request.getTraceId());
            return true;
        }
        // 如果没有保存过之前的状态，则不需要进行恢复
        if (savedState == -1) {
            Log.d(simpleClassName, "requestRestoreSwitch, switchType:" + switchType
                    + ", requestTag:" + requestId
                    + " is over, no need to store"
                    + ", savedState:" + savedState
                    + ", traceId:" + request.getTraceId());
            return true;
        }
        // When the state cannot be read, the saved state is applied blindly.
        if (!isSupportState) {
            return applyRestore(context, request, savedState);
        }
        // Matching states need no switch call, but the saved state and tag are still cleared so
        // the next cycle captures a fresh pre-operation state.
        if (currentState == savedState) {
            Log.d(simpleClassName, "requestRestoreSwitch, switchType:" + switchType
                    + ", requestTag:" + requestId
                    + ", current switch state is the same as savedState:" + savedState
                    + ", traceId:" + request.getTraceId());
            savedRequestTag = "";
            KvUtil.putInt("lock_dead_pref", getPrefKey(), -1, false);
            KvUtil.putString("lock_dead_pref", "sp_operate_request_tag", "", false);
            return true;
        }
        return applyRestore(context, request, savedState);
    }

    public abstract boolean turnOff(@NonNull Context context);

    public abstract boolean turnOn(@NonNull Context context);

    /**
     * Default restore path for any saved state that isStateOn rejects. It ignores savedState and
     * turns the switch off; subclasses with more than two states override it.
     */
    public boolean fallbackOperate(Context context, int savedState) {
        return turnOff(context);
    }

    /**
     * Only 1 counts as on, so 0 or any other saved value leads restore into fallbackOperate.
     */
    public boolean isStateOn(int state) {
        return state == 1;
    }

    /**
     * Only on success are the pre-operation state (unless one is already saved) and this tag
     * saved; a failure keeps what was saved before. The tag key is the same for every executor,
     * so the latest success of any switch overwrites it.
     */
    public final boolean applyOperate(@NonNull Context context,
                                      @NonNull SystemSwitchRequest request,
                                      int currentState,
                                      boolean expectOpen) {
        final String requestTag = request.getRequestTag();
        final String requestId = RequestIdHelper.localizeRequestId(requestTag);
        final String simpleClassName = "BaseSystemSwitchExecutor";
        SystemSwitchType switchType = request.getSwitchType();
        int sceneCode = request.getSceneType().getCode();
        boolean result;
        if (expectOpen) {
            result = turnOn(context);
        } else {
            result = turnOff(context);
        }
        Log.d(simpleClassName,
                "operateSwitch, switchType:" + switchType
                        + ", requestTag:" + requestId
                        + ", result:" + result
                        + ", traceId:" + request.getTraceId());
        if (result) {
            savedRequestTag = requestTag;
            // For example, with the switch on (1), a successful off saves 1. A later successful
            // on, with current state 0, leaves the 1 in place, so restore targets the state before
            // the first operation.
            if (KvUtil.getInt("lock_dead_pref", getPrefKey(), -1) == -1) {
                KvUtil.putInt("lock_dead_pref", getPrefKey(), currentState, false);
            }
            KvUtil.putString("lock_dead_pref", "sp_operate_request_tag", savedRequestTag, false);
        }
        SystemSwitchTraceUtil.traceOperateSwitch(
                switchType,
                sceneCode,
                requestTag,
                currentState,
                expectOpen,
                result,
                request.getTraceId()
        );
        return result;
    }

    public final boolean applyRestore(@NonNull Context context,
                                      @NonNull SystemSwitchRequest request,
                                      int savedState) {
        final String requestTag = request.getRequestTag();
        final String requestId = RequestIdHelper.localizeRequestId(requestTag);
        final String simpleClassName = "BaseSystemSwitchExecutor";
        SystemSwitchType switchType = request.getSwitchType();
        int sceneCode = request.getSceneType().getCode();
        boolean result;
        // Under the base rule, a saved 1 turns the switch on and a saved 0 goes through
        // fallbackOperate, which turns it off.
        if (isStateOn(savedState)) {
            result = turnOn(context);
        } else {
            result = fallbackOperate(context, savedState);
        }
        Log.d(simpleClassName, "restoreSwitch, switchType:" + switchType + " requestTag:" + requestId
                + ", result:" + result + ", traceId:" + request.getTraceId());
        // The trace runs before the reset below, so it still carries the tag being restored.
        SystemSwitchTraceUtil.traceRestoreSwitch(
                switchType,
                sceneCode,
                requestTag,
                savedState,
                savedRequestTag,
                result,
                request.getTraceId()
        );
        // 恢复后重置状态
        if (result) {
            savedRequestTag = "";
            KvUtil.putInt("lock_dead_pref", getPrefKey(), -1, false);
            KvUtil.putString("lock_dead_pref", "sp_operate_request_tag", "", false);
        }
        // On failure the saved state and tag stay in place. Because the pending map is already
        // empty, a later restoreSwitch call retries unless the switch already matches.
        return result;
    }
}
