// Stand-in for AMap's com.amap.api.maps.UiSettings: the map's control settings.
package com.amap.api.maps;

/**
 * These settings are only stored; this stub's map view draws no compass, zoom controls or logo,
 * which the SDK's map shows.
 */
public final class UiSettings {
    private boolean compassEnabled = true;
    private boolean zoomControlsEnabled = true;
    private int logoBottomMargin;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public int getLogoBottomMargin() {
        return logoBottomMargin;
    }
}
