/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which needs a key that its maker's servers check.
 * Takes its fixes from Android's LocationManager (GPS and network providers), which a run or a test sets;
 * with location off or no provider it answers AMap's error 12.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public static String getDeviceId(Context context) {
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        started = true;
        List<String> providers = new ArrayList<>();
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty() || !manager.isLocationEnabled()) {
            AMapLocation failure = new AMapLocation("locationFail");
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failure.setLocationDetail("location is off");
            handler.post(() -> deliver(failure));
            return;
        }
        try {
            Location last = null;
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                AMapLocation fix = new AMapLocation(last);
                handler.post(() -> deliver(fix));
            }
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation("locationFail");
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failure.setLocationDetail(e.getMessage());
            handler.post(() -> deliver(failure));
        }
    }

    public void stopLocation() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(platformListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        AMapLocationListener target = listener;
        if (target != null && (started || location.getErrorCode() != 0)) {
            target.onLocationChanged(location);
        }
        if (option.isOnceLocation() && location.getErrorCode() == 0) {
            stopLocation();
        }
    }
}
