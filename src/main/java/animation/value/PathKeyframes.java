package animation.value;

import android.graphics.Path;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.ShapeData;

/**
 * Keyframes of ShapeData whose animator produces Path objects, so key and output types differ.
 */
public class PathKeyframes extends BaseKeyframeAnimatableValue<ShapeData, Path> {
    public PathKeyframes(List<Keyframe<ShapeData>> list) {
        // The list is kept as passed, not copied.
        super(list);
    }

    @Override
    public ShapeKeyframeAnimation createAnimator() {
        return new ShapeKeyframeAnimation(this.keyframes);
    }
}
