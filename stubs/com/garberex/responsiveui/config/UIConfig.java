// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the window-size class.
package com.garberex.responsiveui.config;

public final class UIConfig {
    public enum Status { SMALL, MEDIUM, LARGE }

    private UIConfig() {
    }

    public static Status statusOf(int screenWidthDp) {
        if (screenWidthDp < 600) {
            return Status.SMALL;
        }
        return screenWidthDp < 840 ? Status.MEDIUM : Status.LARGE;
    }
}
