/*
 * Shared base for values backed by a keyframe list. It stores the list as given and derives static
 * status and a text form from it, leaving animator creation to subclasses.
 */
package animation.value;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public abstract class BaseKeyframeAnimatableValue<V, O> implements AnimatableValue<V, O> {
    public final List<Keyframe<V>> keyframes;

    public BaseKeyframeAnimatableValue(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return this.keyframes;
    }

    @Override
    public boolean isStatic() {
        // An empty list counts as static, as does a single keyframe that is itself static; two or
        // more keyframes are never static.
        if (this.keyframes.isEmpty() || (this.keyframes.size() == 1 && this.keyframes.get(0).isStatic())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty list gives an empty string rather than "values=[]".
        if (!this.keyframes.isEmpty()) {
            builder.append("values=");
            builder.append(Arrays.toString(this.keyframes.toArray()));
        }
        return builder.toString();
    }
}
