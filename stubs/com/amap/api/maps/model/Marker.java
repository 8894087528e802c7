// Stand-in for AMap's com.amap.api.maps.model.Marker: a marker kept by the stand-in map (position, icon,
// texts, attached object, removal).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Object object;
    private boolean removed;
    private boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        invalidate();
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setSnippet(String snippet) {
        options.snippet = snippet;
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable = enable;
        if (!enable) {
            infoWindowShown = false;
        }
    }

    /**
     * Only sets a flag; this stub draws no info window, whereas the SDK shows it above the marker.
     */
    public void showInfoWindow() {
        if (options.infoWindowEnable && !removed) {
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            infoWindowShown = false;
            map.removeMarker(this);
        }
    }

    private void invalidate() {
        map.invalidate();
    }
}
