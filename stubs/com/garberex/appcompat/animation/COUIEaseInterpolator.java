// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the COUI ease curve (a path interpolator).
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIEaseInterpolator extends PathInterpolator {
    public COUIEaseInterpolator() {
        super(0.3f, 0f, 0.1f, 1f);
    }
}
