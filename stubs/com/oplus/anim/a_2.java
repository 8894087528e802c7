// Stand-in for the animation view library com.oplus.anim (a Lottie fork that no registry serves): hands on to the real Lottie. a_2 = the composition (a parsed animation).
package com.oplus.anim;

import com.airbnb.lottie.LottieComposition;

public class a_2 {
    private final LottieComposition composition;

    public a_2(LottieComposition composition) {
        this.composition = composition;
    }

    public LottieComposition getComposition() {
        return composition;
    }
}
