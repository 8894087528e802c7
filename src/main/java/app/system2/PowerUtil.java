/*
 * Puts the device to sleep through the first mechanism the running version supports, or throws
 * when none applies.
 */
package app.system2;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Request;

import version.VersionUtils;

/**
 * PowerUtil
 */
public class PowerUtil {
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void goToSleep(long averageTime) throws UnSupportedApiVersionException {
        PowerManager powerManager = (PowerManager) com.oplus.epona.Epona.getContext().
                getSystemService(Context.POWER_SERVICE);
        // Tried in order: an Epona call, then the inner wrapper, then PowerManager directly on R
        // or later.
        if(VersionUtils.supportsEpona()){
            Request oRequest = new Request.Builder()
                    .setComponentName("android.os.PowerManager")
                    .setActionName("goToSleep")
                    .withLong("time", averageTime)
                    .build();
            com.oplus.epona.Epona.newCall(oRequest).execute();
        }else if (VersionUtils.supportsInnerWrapper()){
            goToSleepCompat(powerManager, averageTime);
        }else if(VersionUtils.isAtLeastR()) {
            powerManager.goToSleep(averageTime);
        }else {
            throw new UnSupportedApiVersionException("not supported before R");
        }
    }

    /**
     * Delegates to PowerManagerCompat with no version check.
     */
    public static void goToSleepCompat(PowerManager powerManager, long averageTime){
        PowerManagerCompat.goToSleep(powerManager, averageTime);
    }
}
