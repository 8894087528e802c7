// Stand-in for the animation view library com.oplus.anim (a Lottie fork that no registry serves): hands on to the real Lottie. 
// v()/x() = playAnimation, i() = cancelAnimation, p() = isAnimating, t(loop) = loop, g = addAnimatorListener,
// w() = removeAllAnimatorListeners, B(min, max) = setMinAndMaxFrame.
package com.oplus.anim;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class EffectiveAnimationView extends LottieAnimationView {
    public EffectiveAnimationView(Context context) { super(context); }
    public EffectiveAnimationView(Context context, AttributeSet attrs) { super(context, attrs); }
    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setComposition(a_2 composition) {
        setComposition(composition.getComposition());
    }

    public void v() {
        playAnimation();
    }

    public void i() {
        cancelAnimation();
    }

    public boolean p() {
        return isAnimating();
    }

    public void t(boolean loop) {
        loop(loop);
    }

    public void x() {
        playAnimation();
    }

    public void g(Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }

    public void w() {
        removeAllAnimatorListeners();
    }

    public void B(int minFrame, int maxFrame) {
        setMinAndMaxFrame(minFrame, maxFrame);
    }
}
