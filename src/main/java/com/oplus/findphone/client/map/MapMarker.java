/*
 * Holds a marker's title and map icon; recycleIcon releases the icon once and clears the field, so
 * later calls do nothing.
 */
package com.oplus.findphone.client.map;

import com.amap.api.maps.model.BitmapDescriptor;

public class MapMarker {

    public String title;

    public BitmapDescriptor icon;

    public MapMarker(String title, BitmapDescriptor icon) {
        this.title = title;
        this.icon = icon;
    }

    public void recycleIcon() {
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }
}
