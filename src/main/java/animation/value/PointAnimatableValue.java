/*
 * Keyframed point value that picks its animator from the first keyframe: a static first keyframe
 * gives a PointKeyframeAnimation, otherwise a PathKeyframeAnimation over the same list.
 */
package animation.value;

import android.graphics.PointF;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {
    public final List<Keyframe<PointF>> keyframes;

    public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimator() {
        // Requires at least one keyframe; an empty list makes get(0) throw.
        if (this.keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(this.keyframes);
        }
        return new PathKeyframeAnimation(this.keyframes);
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return this.keyframes;
    }

    @Override
    public boolean isStatic() {
        // Unlike the base class, an empty list is not static here; exactly one static keyframe is
        // needed.
        return this.keyframes.size() == 1 && this.keyframes.get(0).isStatic();
    }
}
