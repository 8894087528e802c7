package animation.value;

import android.graphics.PointF;

import java.util.List;

import animator.KeyframeAnimator;
import animator.PointAnimator;
import keyframe.Keyframe;

/**
 * Point keyframes that always use the plain point animator, never a path-following one.
 */
public class PointKeyframes extends BaseKeyframeAnimatableValue<PointF, PointF> {
    public PointKeyframes(List<Keyframe<PointF>> list) {
        // The list is kept as passed, not copied.
        super(list);
    }

    @Override
    public KeyframeAnimator<PointF, PointF> createAnimator() {
        return new PointAnimator(this.keyframes);
    }
}
