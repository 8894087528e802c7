/*
 * Holds the find-device state for the process, caches it in mCurState, and keeps its name under
 * "sp_key_find_state" in "app_prefs". It falls back to STATE_NORMAL when nothing usable is stored.
 * An EventRegistry supplies StateTransform entries, and the entry whose current state equals the
 * present state decides whether an event applies and which state comes next. switchDeviceState
 * moves to that next state, saves it, and then notifies each registered FindStateListener with the
 * old and new states.
 */
package findstate;

import android.text.TextUtils;

import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;

import app.eventdispatch.FindStateListener;
import app.prefs.KvUtil;
import eventdispatch.EventRegistry;
import find.log.LogUtil2;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @description: 找机状态管理器
 */
public class FindDeviceStateManager {

    /**
     * CopyOnWriteArraySet lets listeners be added or removed while switchDeviceState is iterating,
     * and it ignores duplicate registrations.
     */
    public final Set<FindStateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * getCurrentState fills this lazily, and null means the state has not been loaded yet.
     */
    public FindDeviceState mCurState;

    public static class InstanceHolder {
        /**
         * The instance is created when InstanceHolder is first used, which getInstance triggers.
         */
        public static FindDeviceStateManager INSTANCE = new FindDeviceStateManager();

        public static FindDeviceStateManager getInstance() {
            return INSTANCE;
        }
    }

    public static FindDeviceStateManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public final StateTransform findMatchingTransform(List<StateTransform> transitions) {
        if (transitions == null || transitions.isEmpty()) {
            return null;
        }
        FindDeviceState currentState = getCurrentState();
        // The first match in list order wins, so if two transforms share a current state, the
        // earlier one's next state is used.
        for (StateTransform transition : transitions) {
            FindDeviceState current = transition.getCurrentState();
            if (current.equals(currentState)) {
                return transition;
            }
        }
        return null;
    }


    public final FindDeviceState loadStateFromPrefs() {
        String name = KvUtil.getString("app_prefs", "sp_key_find_state", "");
        FindDeviceState state = null;
        if (!TextUtils.isEmpty(name)) {
            state = FindDeviceState.toFindState(name);
        }
        // A missing key, an empty string, or a name that toFindState maps to null all fall back to
        // STATE_NORMAL.
        return state == null ? FindDeviceState.STATE_NORMAL : state;
    }


    public boolean isEventHandled(EventRegistry eventStateConfig) {
        if (eventStateConfig == null) {
            return false;
        }
        List<StateTransform> transitions = eventStateConfig.getTransitions();
        // A registry with no transition list counts as handled in every state, but an empty list
        // counts as unhandled, because findMatchingTransform returns null for it.
        if (transitions == null) {
            return true;
        }
        StateTransform stateTransform = findMatchingTransform(transitions);
        return stateTransform != null;
    }

    public FindDeviceState getCurrentState() {
        // Once the state is cached, prefs are not read again, so changes written to the key from
        // elsewhere are not seen.
        if (mCurState != null) {
            return mCurState;
        }
        mCurState = loadStateFromPrefs();
        LogUtil2.logDebug("FindDeviceStateManager", "mCurState:" + mCurState.name());
        return mCurState;
    }

    public void addListener(FindStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FindStateListener listener) {
        listeners.remove(listener);
    }

    public final void setCurrentState(FindDeviceState newState) {
        mCurState = newState;
        // The in-memory state is updated before it is persisted.
        saveState(newState);
    }

    public final void saveState(FindDeviceState state) {
        KvUtil.putString("app_prefs", "sp_key_find_state", state.name(), false);
    }


    public void switchDeviceState(EventRegistry eventStateConfig) {

        // Unlike isEventHandled, there is no null check here, so eventStateConfig must be
        // non-null; a null transition list just finds no match and logs a warning.
        List<StateTransform> transitions = eventStateConfig.getTransitions();
        StateTransform eventStateTransform = findMatchingTransform(transitions);
        if (eventStateTransform == null) {
            LogUtil2.logWarn("FindDeviceStateManager", "switchDeviceState fail: eventStateTransform == null");
            return;
        }
        FindDeviceState currState = getCurrentState();
        // Comparing names skips the save and the listener calls when the transform would lead back
        // to the present state.
        if (currState.name().equals(eventStateTransform.getNextState().name())) {
            LogUtil2.logInfo("FindDeviceStateManager", "switchDeviceState currState == nextState, no need to switch, state:" + currState.name());
            return;
        }
        LogUtil2.logInfo("FindDeviceStateManager", "switchDeviceState: [from, to]=[" + currState.name() + ", " + eventStateTransform.getNextState().name() + "]");
        FindDeviceState findDeviceState = eventStateTransform.getNextState();
        setCurrentState(findDeviceState);

        // Listeners run synchronously after the new state is stored, so a listener that calls
        // getCurrentState sees the new state.
        for (FindStateListener listener : listeners) {

            listener.onStateChanged(currState, eventStateTransform.getNextState());
        }
    }
}
