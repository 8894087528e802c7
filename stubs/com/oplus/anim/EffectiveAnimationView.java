// Stand-in for the animation view library com.oplus.anim (a Lottie fork that no registry serves): hands on to the real Lottie.
// x() = playAnimation.
package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class EffectiveAnimationView extends LottieAnimationView {
    public EffectiveAnimationView(Context context) { super(context); }
    public EffectiveAnimationView(Context context, AttributeSet attrs) { super(context, attrs); }
    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setComposition(EffectiveAnimationComposition composition) {
        setComposition(composition.getComposition());
    }

    public void x() {
        playAnimation();
    }
}
