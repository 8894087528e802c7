/*
 * Keyframed Integer values for opacity, animated by the same IntegerKeyframeAnimation as
 * IntegerKeyframes; the separate type lets fields declare opacity specifically.
 */
package animation.value;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class OpacityKeyframes extends BaseKeyframeAnimatableValue<Integer, Integer> {
    public OpacityKeyframes(List<Keyframe<Integer>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createAnimator() {
        return new IntegerKeyframeAnimation(this.keyframes);
    }
}
