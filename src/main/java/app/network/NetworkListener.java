/*
 * Callback pair that NetworkStateManager invokes when a network becomes usable or changes state.
 */
package app.network;

import java.util.Map;

public interface NetworkListener {
    void onConnected();
    void onStateChanged(Map<String, Object> state);
}
