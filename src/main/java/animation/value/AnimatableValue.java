/*
 * Contract for a keyframed value that lists its keyframes, reports whether it is static and builds
 * an animator.
 */
package animation.value;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> createAnimator();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}
