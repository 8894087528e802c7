/*
 * Keyframed PointF values always animated by a PointKeyframeAnimation, whatever the keyframes
 * contain; PointAnimatableValue, by contrast, may switch to a path animator.
 */
package animation.value;

import android.graphics.PointF;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class PointKeyframes extends BaseKeyframeAnimatableValue<PointF, PointF> {
    public PointKeyframes(List<Keyframe<PointF>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimator() {
        return new PointKeyframeAnimation(this.keyframes);
    }
}
