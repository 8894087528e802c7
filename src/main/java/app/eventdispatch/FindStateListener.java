/*
 * Receives the previous and the new FindDeviceState of a find state change, once registered
 * through EventDispatchRouter.
 */
package app.eventdispatch;

import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;

public interface FindStateListener {
    void onStateChanged(FindDeviceState oldState, FindDeviceState newState);
}
