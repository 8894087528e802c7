// Stand-in for the animation view library com.oplus.anim (a Lottie fork that no registry serves): hands on to the real Lottie: the composition (a parsed animation).
package com.oplus.anim;

import com.airbnb.lottie.LottieComposition;

public class EffectiveAnimationComposition {
    private final LottieComposition composition;

    public EffectiveAnimationComposition(LottieComposition composition) {
        this.composition = composition;
    }

    public LottieComposition getComposition() {
        return composition;
    }
}
