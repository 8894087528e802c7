/*
 * Callback for find-switch changes, registered through FindSwitchApi, that receives the new state,
 * the previous state and extra data.
 */
package findswitch.api;

import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

public interface SwitchListener {
    void onStateChanged(SwitchState state, SwitchState preState, SwitchExtraData switchExtraData);
}
