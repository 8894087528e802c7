/*
 * Keyframed ShapeValue data animated through a ShapeAnimator built over the stored list; static
 * checks and text form come from the base class.
 */
package animation.value;

import java.util.List;

import animator.KeyframeAnimator;
import animator.ShapeAnimator;
import com.airbnb.lottie.value.Keyframe;
import keyframe.ShapeValue;

public class ShapeKeyframes extends BaseKeyframeAnimatableValue<ShapeValue, ShapeValue> {
    public ShapeKeyframes(List<Keyframe<ShapeValue>> list) {
        super(list);
    }

    @Override
    public KeyframeAnimator<ShapeValue, ShapeValue> createAnimator() {
        return new ShapeAnimator(this.keyframes);
    }
}
