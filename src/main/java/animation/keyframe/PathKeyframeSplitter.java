/*
 * Prepares shape keyframes so that the start and end shapes of each keyframe can be paired point
 * by point. Before the list reaches KeyframeAnimation, each keyframe whose two point arrays differ
 * in length is replaced by a copy. In that copy both shapes are split at the sorted, de-duplicated
 * union of both arrays. createAnimation then wraps the adjusted list in a ShapeKeyframeAnimation.
 */
package animation.keyframe;

import app.animation.Animation2;
import app.animation.ShapeKeyframeAnimation;
import model.ShapeData;
import value.Keyframe;

import java.util.Arrays;
import java.util.List;

public class PathKeyframeSplitter extends KeyframeAnimation<ShapeData, ShapeData> {
    public PathKeyframeSplitter(List<Keyframe<ShapeData>> keyframes){
        super(splitKeyframes(keyframes));
    }

    public static Keyframe<ShapeData> splitKeyframe(Keyframe<ShapeData> keyframe) {
        ShapeData start = keyframe.startValue;
        ShapeData end = keyframe.endValue;

        // Keyframes with a missing start or end, or with equal point counts, are returned
        // unchanged; only mismatched counts are split.
        if (start == null || end == null || start.getPoints().length == end.getPoints().length) {
            return keyframe;
        }

        float[] times = mergeTimes(start.getPoints(), end.getPoints());
        return keyframe.copyWith(start.splitAt(times), end.splitAt(times));
    }

    public static List<Keyframe<ShapeData>> splitKeyframes(List<Keyframe<ShapeData>> keyframes) {
        for (int i = 0; i < keyframes.size(); i++) {
            // Replaces entries in place, so the caller's list is modified and must be mutable; the
            // same list object is returned.
            keyframes.set(i, splitKeyframe(keyframes.get(i)));
        }
        return keyframes;
    }

    /**
     * Merges both arrays into one sorted array without duplicate values.
     */
    public static float[] mergeTimes(float[] times1, float[] times2) {
        int length = times1.length + times2.length;
        float[] times = new float[length];
        System.arraycopy(times1, 0, times, 0, times1.length);
        System.arraycopy(times2, 0, times, times1.length, times2.length);

        Arrays.sort(times);
        // NaN compares unequal to every float, so the first sorted element is always kept. For
        // example, {0, 0.5} and {0.5, 1} sort to {0, 0.5, 0.5, 1} and compact to {0, 0.5, 1}, with
        // uniqueCount 3.
        float lastNum = Float.NaN;
        int uniqueCount = 0;
        for (int i = 0; i < length; i++) {
            float num = times[i];
            if (num != lastNum) {
                times[uniqueCount] = num;
                uniqueCount++;
                lastNum = times[i];
            }
        }
        // Copies only the compacted prefix; two empty inputs give an empty array.
        return Arrays.copyOfRange(times, 0, uniqueCount);
    }

    @Override
    public Animation2<ShapeData, ShapeData> createAnimation() {
        return new ShapeKeyframeAnimation(keyframes);
    }

}
