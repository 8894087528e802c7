package animation.value;

import com.oplus.anim.model.DocumentData;

import java.util.List;

import animator.DocumentAnimator;
import keyframe.Keyframe;

/**
 * Text document keyframes; the list is kept as passed, not copied.
 */
public class DocumentKeyframes extends BaseKeyframeAnimatableValue<DocumentData, DocumentData> {
    public DocumentKeyframes(List<Keyframe<DocumentData>> list) {
        super(list);
    }

    @Override
    public DocumentAnimator createAnimator() {
        return new DocumentAnimator(this.keyframes);
    }
}
