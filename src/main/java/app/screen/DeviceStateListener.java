package app.screen;

import android.os.Bundle;

/**
 * Listener of device state that ScreenStateManager dispatches (the user unlocking the screen).
 */
public interface DeviceStateListener {
    void onUserPresent(Bundle extras);
}
