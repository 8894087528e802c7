/*
 * Distance and validity helpers for map coordinates. Each of them treats (0, 0) as "no location",
 * and the nearby threshold comes from key-value storage.
 */
package com.oplus.findphone.client.util;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import app.prefs.KvUtil;

import find.log.LogUtil2;

public class FindDistanceUtils {

    /**
     * Returns 0 when there is no current position or the target is (0, 0); otherwise the map
     * library computes the straight-line distance.
     */
    public static double computeDistance(LatLng currentLatLng, double lat, double lng) {
        double distance = 0d;
        if (currentLatLng != null && (lat != 0d || lng != 0d)) {
            LatLng friendLatLng = new LatLng(lat, lng);
            distance = AMapUtils.calculateLineDistance(currentLatLng, friendLatLng);
            LogUtil2.logDebug("FindDistanceUtil", "computeDistance distance = " + distance);
        }

        return distance;
    }

    public static boolean isValidLatLng(@Nullable LatLng latLng) {
        if (latLng == null) return false;
        return isNonZeroCoordinate(latLng.latitude, latLng.longitude);
    }

    public static int getNearbyDistance() {
        // Defaults to 100 when the key has never been stored.
        int distance = KvUtil.getInt("", "pref_nearbydistance", 100);
        // a stored 0 falls back to the default distance
        return distance != 0 ? distance : 100;
    }

    public static boolean isNonZeroCoordinate(double latitude, double longitude) {
        return latitude != 0.0d || longitude != 0.0d;
    }

    /**
     * Only checks that the array has at least two entries; the values themselves are not
     * validated.
     */
    public static boolean isValidCoordinatePair(double[] coordinateArr) {
        return coordinateArr.length >= 2;
    }
}
