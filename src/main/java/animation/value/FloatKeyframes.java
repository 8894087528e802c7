package animation.value;

import java.util.List;

import animator.FloatAnimator;
import animator.KeyframeAnimator;
import keyframe.Keyframe;

/**
 * Keyframe value whose animator yields Float values straight from Float keyframes.
 */
public class FloatKeyframes extends BaseKeyframeAnimatableValue<Float, Float> {
    public FloatKeyframes(List<Keyframe<Float>> list) {
        // The list is kept as passed, not copied.
        super(list);
    }

    @Override
    public KeyframeAnimator<Float, Float> createAnimator() {
        return new FloatAnimator(this.keyframes);
    }
}
