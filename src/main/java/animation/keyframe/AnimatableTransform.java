/*
 * Holds the optional animatable properties of a transform (anchor point, position, scale,
 * rotation, opacity, skew, skew angle and start/end opacity) as final public fields with matching
 * getters. The class adds no drawable content of its own, because createContent returns null. Its
 * values are consumed by the TransformAnimation that createAnimation builds around this instance.
 * Any field may be null, so each reader must check before use.
 */
package animation.keyframe;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import animator.TransformAnimation;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

import content.Content;
import model.ContentModel;

public class AnimatableTransform implements ContentModel {
    @Nullable
    public final HeaderInterceptor anchorPoint;
    @Nullable
    public final AnimatableFloatValue rotation;
    @Nullable
    public final AnimatablePointValue<PointF, PointF> position;
    @Nullable
    public final RedirectHandler scale;
    @Nullable
    public final AnimatableFloatValue skew;
    @Nullable
    public final AnimatableFloatValue skewAngle;
    @Nullable
    public final DnsResolver opacity;
    @Nullable
    public final AnimatableFloatValue startOpacity;
    @Nullable
    public final AnimatableFloatValue endOpacity;

    /**
     * Leaves every property null; createAnimation still wraps such an empty transform.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * The parameter order differs from the field order: position comes before scale, rotation
     * before opacity, and skew after startOpacity. Callers must therefore follow this signature
     * positionally rather than the field list.
     */
    public AnimatableTransform(@Nullable HeaderInterceptor anchorPoint,
                        @Nullable AnimatablePointValue<PointF, PointF> position, @Nullable RedirectHandler scale,
                        @Nullable AnimatableFloatValue rotation, @Nullable DnsResolver opacity,
                        @Nullable AnimatableFloatValue startOpacity,
                        @Nullable AnimatableFloatValue skew,
                        @Nullable AnimatableFloatValue skewAngle,
                        @Nullable AnimatableFloatValue endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.endOpacity = endOpacity;
    }

    /**
     * Always returns null, so callers of createContent get no Content from a transform and must
     * handle the null.
     */
    @Nullable
    @Override
    public Content createContent(
            LottieDrawable drawable, LottieComposition composition, BaseLayer layer) {
        return null;
    }

    /**
     * Each call builds a new TransformAnimation around this same instance, so several animations
     * made from one transform share its property objects.
     */
    public TransformAnimation createAnimation() {
        return new TransformAnimation(this);
    }

    @Nullable
    public HeaderInterceptor getAnchorPoint() {
        return anchorPoint;
    }

    @Nullable
    public AnimatableFloatValue getSkew() {
        return skew;
    }

    @Nullable
    public DnsResolver getOpacity() {
        return opacity;
    }

    @Nullable
    public AnimatablePointValue<PointF, PointF> getPosition() {
        return position;
    }

    @Nullable
    public AnimatableFloatValue getRotation() {
        return rotation;
    }

    @Nullable
    public RedirectHandler getScale() {
        return scale;
    }

    @Nullable
    public AnimatableFloatValue getSkewAngle() {
        return skewAngle;
    }

    @Nullable
    public AnimatableFloatValue getEndOpacity() {
        return endOpacity;
    }

    @Nullable
    public AnimatableFloatValue getStartOpacity() {
        return startOpacity;
    }
}
