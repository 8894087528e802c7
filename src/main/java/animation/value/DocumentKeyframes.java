/*
 * Keyframed DocumentData values whose animator is a TextKeyframeAnimation built over the same
 * stored list, with static checks and text form inherited.
 */
package animation.value;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class DocumentKeyframes extends BaseKeyframeAnimatableValue<DocumentData, DocumentData> {
    public DocumentKeyframes(List<Keyframe<DocumentData>> list) {
        super(list);
    }

    @Override
    public TextKeyframeAnimation createAnimator() {
        return new TextKeyframeAnimation(this.keyframes);
    }
}
