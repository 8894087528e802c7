package animation.value;

import java.util.List;

import animator.KeyframeAnimator;
import animator.OpacityAnimator;
import keyframe.Keyframe;

/**
 * Integer keyframes animated by the opacity animator rather than the plain integer one.
 */
public class OpacityKeyframes extends BaseKeyframeAnimatableValue<Integer, Integer> {
    public OpacityKeyframes(List<Keyframe<Integer>> list) {
        // The list is kept as passed, not copied.
        super(list);
    }

    @Override
    public KeyframeAnimator<Integer, Integer> createAnimator() {
        return new OpacityAnimator(this.keyframes);
    }
}
