/*
 * Keyframed Integer values; createAnimator wraps the stored list in a new IntegerKeyframeAnimation
 * each call, with static status and text form from the base class.
 */
package animation.value;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class IntegerKeyframes extends BaseKeyframeAnimatableValue<Integer, Integer> {
    public IntegerKeyframes(List<Keyframe<Integer>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createAnimator() {
        return new IntegerKeyframeAnimation(this.keyframes);
    }
}
