package animation.value;

import java.util.List;

import animator.KeyframeAnimator;
import keyframe.Keyframe;

/**
 * K is the keyframe value type and A the type the animator outputs.
 */
public interface AnimatableValue<K, A> {
    KeyframeAnimator<K, A> createAnimator();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}
