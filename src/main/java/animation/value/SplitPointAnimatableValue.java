/*
 * Point value built from two independent float tracks, one per axis, which a
 * SplitDimensionPathKeyframeAnimation combines into points.
 */
package animation.value;

import android.graphics.PointF;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class SplitPointAnimatableValue implements AnimatableValue<PointF, PointF> {
    public final FloatKeyframes xAnimatable;
    public final FloatKeyframes yAnimatable;

    public SplitPointAnimatableValue(FloatKeyframes xAnimatable, FloatKeyframes yAnimatable) {
        this.xAnimatable = xAnimatable;
        this.yAnimatable = yAnimatable;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimator() {
        // Each call builds fresh animators for both axes, so separate calls share no animation
        // state.
        return new SplitDimensionPathKeyframeAnimation(this.xAnimatable.createAnimator(), this.yAnimatable.createAnimator());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        // Always throws, since there is no single combined keyframe list; per-axis keyframes are
        // reachable through xAnimatable and yAnimatable.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        // Static only when both axes are static; one moving axis makes the point non-static.
        return this.xAnimatable.isStatic() && this.yAnimatable.isStatic();
    }
}
