// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the navigation bar's listener type; Material's.
package com.garberex.appcompat.material.navigation;

public final class NavigationBarView {
    private NavigationBarView() {
    }

    /** Item-selected listener (Material's OnItemSelectedListener). */
    public interface OnItemSelectedListener extends com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener {
    }
}
