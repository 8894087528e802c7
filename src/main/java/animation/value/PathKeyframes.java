package animation.value;

import android.graphics.Path;

import java.util.List;

import animator.PathAnimator;
import keyframe.Keyframe;
import model.PathData;

/**
 * Keyframes of PathData whose animator produces Path objects, so key and output types differ.
 */
public class PathKeyframes extends BaseKeyframeAnimatableValue<PathData, Path> {
    public PathKeyframes(List<Keyframe<PathData>> list) {
        // The list is kept as passed, not copied.
        super(list);
    }

    @Override
    public PathAnimator createAnimator() {
        return new PathAnimator(this.keyframes);
    }
}
