package find.helper;

import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;

import findstate.FindDeviceStateManager;

/**
 * The phone's find state, as the find switch leaves it.
 */
public class StateHolder {
    /** With the find switch off the phone is no longer lost: back to the normal state. */
    public static void reset() {
        FindDeviceStateManager.getInstance().setCurrentState(FindDeviceState.STATE_NORMAL);
    }
}
