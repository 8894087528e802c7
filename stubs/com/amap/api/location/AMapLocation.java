/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which needs a key that its maker's servers check.
 * A fix here is an Android Location taken from the platform LocationManager, with AMap's error code.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** AMap's code for a fix that could not be taken: location off or no permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** AMap's code for a fix from the satellites. */
    public static final int LOCATION_TYPE_GPS = 1;
    /** AMap's code for a fix from the network. */
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode;
    private String locationDetail = "";
    private int locationType;
    private int satellites;
    private int gpsAccuracyStatus = -1;
    private int trustedLevel = 1;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        locationType = "gps".equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
        gpsAccuracyStatus = locationType == LOCATION_TYPE_GPS ? 1 : -1;
        if (location.getExtras() != null) {
            satellites = location.getExtras().getInt("satellites");
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getSatellites() {
        return satellites;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public int getTrustedLevel() {
        return trustedLevel;
    }

    @Override
    public AMapLocation clone() {
        AMapLocation copy = new AMapLocation((Location) this);
        copy.errorCode = errorCode;
        copy.locationDetail = locationDetail;
        copy.locationType = locationType;
        copy.satellites = satellites;
        copy.gpsAccuracyStatus = gpsAccuracyStatus;
        copy.trustedLevel = trustedLevel;
        return copy;
    }
}
