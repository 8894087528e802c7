/*
 * Forwards a sleep request and its time value to PowerManagerWrapper.
 */
package app.system2;

import android.os.PowerManager;

import com.color.inner.os.PowerManagerWrapper;

/**
 * PowerManagerCompat
 */
public class PowerManagerCompat {

    public static void goToSleep(PowerManager powerManager, long averageTime) {
        PowerManagerWrapper.goToSleep(powerManager, averageTime);
    }
}
