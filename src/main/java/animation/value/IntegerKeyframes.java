package animation.value;

import java.util.List;

import animator.IntegerAnimator;
import animator.KeyframeAnimator;
import keyframe.Keyframe;

/**
 * Keyframe value whose animator yields Integer values straight from Integer keyframes.
 */
public class IntegerKeyframes extends BaseKeyframeAnimatableValue<Integer, Integer> {
    public IntegerKeyframes(List<Keyframe<Integer>> list) {
        // The list is kept as passed, not copied.
        super(list);
    }

    @Override
    public KeyframeAnimator<Integer, Integer> createAnimator() {
        return new IntegerAnimator(this.keyframes);
    }
}
