/*
 * Asks once for the boot-guide location (request code 7) through the shared LocationHelper. A
 * volatile flag turns away repeat calls. The result callback clears the flag when the result's
 * fromCache flag is false, which LocationReporter sets after a failed upload, so the next call
 * tries again.
 */
package app.location;

import androidx.annotation.NonNull;

import find.log.LogUtil2;

import location.DeviceRequest;
import location.LocationResult;
import location.LocationResultCallback;

/**
 * 引导期内位置信息获取
 *
 */
public class BootGuideLocationHelper {

    public static BootGuideLocationHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static BootGuideLocationHelper INSTANCE = new BootGuideLocationHelper();

        public static BootGuideLocationHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Set before the request starts, so a second call made while a request is outstanding returns
     * early; only a failed result sets it back to false.
     */
    public volatile boolean locationRequested = false;

    public void requestLocationOnce() {

        if (locationRequested) {
            LogUtil2.logDebug("BootGuideLocationHelper", "getLocation just one time in boot guide");
            return;
        }

        locationRequested = true;

        LogUtil2.logDebug("BootGuideLocationHelper", "requestAndReportLocation start");

        LocationHelper.getInstance().requestLocation(new DeviceRequest(7), new LocationResultCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult location) {
                // fromCache is false both for a failed fix and for a rejected upload, so either
                // case re-arms the request.
                if (!location.isFromCache()) {
                    LogUtil2.logWarn("BootGuideLocationHelper", "requestAndReportLocation failed");
                    locationRequested = false;//failed, request again next time
                }
            }
        });
    }
}
