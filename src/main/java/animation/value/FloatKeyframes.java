/*
 * Keyframed Float values; createAnimator wraps the stored list in a new FloatKeyframeAnimation
 * each call, and static status comes from the base class.
 */
package animation.value;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class FloatKeyframes extends BaseKeyframeAnimatableValue<Float, Float> {
    public FloatKeyframes(List<Keyframe<Float>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimator() {
        return new FloatKeyframeAnimation(this.keyframes);
    }
}
