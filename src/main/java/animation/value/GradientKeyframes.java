/*
 * Keyframed gradient colours whose start and end values are given a shared set of stop positions
 * before any animator sees them. The constructor pads the list in place. Each keyframe whose two
 * gradients differ in stop count is replaced by a copy whose ends both use the merged stops, and
 * GradientColorKeyframeAnimation then animates the padded list.
 */
package animation.value;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.GradientColor;

public class GradientKeyframes extends BaseKeyframeAnimatableValue<GradientColor, GradientColor> {
    public GradientKeyframes(List<Keyframe<GradientColor>> list) {
        // Padding runs before the base class stores the list, and it overwrites entries of the
        // caller's own list.
        super(padKeyframes(list));
    }

    // Gives start and end value the same stop positions when their counts differ.
    public static Keyframe<GradientColor> padKeyframe(Keyframe<GradientColor> keyframe) {
        GradientColor start = keyframe.startValue;
        GradientColor end = keyframe.endValue;
        // A null start or end, or equal stop counts, leaves the keyframe unchanged even when the
        // positions themselves differ.
        if (!(start == null || end == null || start.getPositions().length == end.getPositions().length)) {
            float[] mergeStops = mergeStops(start.getPositions(), end.getPositions());
            keyframe = keyframe.copyWith(start.copyWithPositions(mergeStops), end.copyWithPositions(mergeStops));
        }
        return keyframe;
    }

    public static List<Keyframe<GradientColor>> padKeyframes(List<Keyframe<GradientColor>> list) {
        for (int index = 0; index < list.size(); index++) {
            // Replaces entries by index, so the list must support set.
            list.set(index, padKeyframe(list.get(index)));
        }
        return list;
    }

    // Sorted union of both stop arrays without duplicates.
    public static float[] mergeStops(float[] first, float[] second) {
        int length = first.length + second.length;
        float[] merged = new float[length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        Arrays.sort(merged);
        // Starting from NaN means the first sorted element never matches and is always kept.
        // Example: {0, 0.5, 1} and {0, 1} sort to {0, 0, 0.5, 1, 1} and compact to {0, 0.5, 1}.
        float last = Float.NaN;
        int count = 0;
        for (int index = 0; index < length; index++) {
            float value = merged[index];
            if (value != last) {
                merged[count] = value;
                count++;
                last = merged[index];
            }
        }
        return Arrays.copyOfRange(merged, 0, count);
    }

    @Override
    public BaseKeyframeAnimation<GradientColor, GradientColor> createAnimator() {
        return new GradientColorKeyframeAnimation(this.keyframes);
    }
}
