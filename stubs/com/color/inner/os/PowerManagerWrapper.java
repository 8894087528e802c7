// Stand-in for the OS vendor's inner API wrapper (com.color.inner.os.PowerManagerWrapper): the platform call it
// wraps.
package com.color.inner.os;

import android.os.PowerManager;

public class PowerManagerWrapper {
    public static void goToSleep(PowerManager powerManager, long time) {
        powerManager.goToSleep(time);
    }
}
