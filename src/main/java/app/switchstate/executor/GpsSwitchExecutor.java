/*
 * Treats GPS as a switch whose on state is high-accuracy mode. The state read carries the raw GPS
 * mode, turning on selects that mode, and restoring sets any other saved mode directly. Turning
 * GPS off is not supported.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import app.system.GpsHelper;

public class GpsSwitchExecutor extends BaseSwitchExecutor {

    public final GpsHelper getHelper() {
        return GpsHelper.getInstance();
    }

    @Override
    public SystemSwitchState getSwitchState(@NonNull Context context) {
        int gpsMode = getHelper().getGpsMode(context);
        boolean isHighAccuracyEnabled = getHelper().isGpsModeHighAccuracy(gpsMode);
        return new SystemSwitchState(isHighAccuracyEnabled, gpsMode);
    }

    @Override
    public boolean turnOff(@NonNull Context context) {
        //GPS 只支持高精度模式的还原，不支持关闭GPS
        return false;
    }

    @Override
    public boolean turnOn(@NonNull Context context) {
        return getHelper().enableGps(context);
    }

    @Override
    public boolean fallbackOperate(@NonNull Context context, int savedState) {
        return getHelper().setGpsMode(context, savedState);
    }

    /**
     * Saved values here are treated as GPS modes, so only a high-accuracy mode sends restore to
     * turnOn.
     */
    @Override
    public boolean isStateOn(int state) {
        return getHelper().isGpsModeHighAccuracy(state);
    }

    @Override
    public String getPrefKey() {
        return "sp_last_gps_mode";
    }
}
