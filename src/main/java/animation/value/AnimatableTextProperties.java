/*
 * Holds a fixed set of optional animatable values for text, covering position, shape, rotation,
 * opacity, scale and skew tracks, each of which may be null. Values are assigned once by the full
 * constructor and read through the public final fields or the matching getters. The class
 * implements ContentModel but builds no drawable content. It hands itself to a
 * TextPropertiesAnimator created by createTextProperties instead.
 */
package animation.value;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.oplus.anim.EffectiveAnimationDrawable;

import animator.TextPropertiesAnimator;
import app.shape.Content;
import model.ContentModel;

public class AnimatableTextProperties implements ContentModel {
    /**
     * Both position and positionPath can be set at once; nothing here chooses between them, so the
     * consumer decides which one wins.
     */
    @Nullable
    public final PointAnimatableValue position;
    @Nullable
    public final AnimatableValue<PointF, PointF> positionPath;
    @Nullable
    public final ShapeKeyframes shape;
    @Nullable
    public final FloatKeyframes rotation;
    @Nullable
    public final OpacityKeyframes opacity;
    @Nullable
    public final FloatKeyframes scale;
    @Nullable
    public final FloatKeyframes startOpacity;
    @Nullable
    public final FloatKeyframes skew;
    @Nullable
    public final FloatKeyframes skewAngle;

    /**
     * Leaves every property null, so each getter result must be treated as possibly absent.
     */
    public AnimatableTextProperties() {
        this(null, null, null, null, null, null, null, null, null);
    }

    @Override
    @Nullable
    public Content createContent(EffectiveAnimationDrawable drawable, com.oplus.anim.EffectiveAnimationComposition composition, com.oplus.anim.model.layer.a_2 layer) {
        // Returns null whatever drawable, composition or layer is passed; the values are consumed
        // through createTextProperties instead.
        return null;
    }

    public TextPropertiesAnimator createTextProperties() {
        // Builds a new animator on each call and passes this object, so the animator reads the
        // same property references held here.
        return new TextPropertiesAnimator(this);
    }

    @Nullable
    public PointAnimatableValue getPosition() {
        return this.position;
    }

    @Nullable
    public FloatKeyframes getStartOpacity() {
        return this.startOpacity;
    }

    @Nullable
    public OpacityKeyframes getOpacity() {
        return this.opacity;
    }

    @Nullable
    public AnimatableValue<PointF, PointF> getPositionPath() {
        return this.positionPath;
    }

    @Nullable
    public FloatKeyframes getRotation() {
        return this.rotation;
    }

    @Nullable
    public ShapeKeyframes getShape() {
        return this.shape;
    }

    @Nullable
    public FloatKeyframes getSkew() {
        return this.skew;
    }

    @Nullable
    public FloatKeyframes getSkewAngle() {
        return this.skewAngle;
    }

    @Nullable
    public FloatKeyframes getScale() {
        return this.scale;
    }

    /**
     * Stores each argument as given, nulls included, with no checks; the keyframe objects are
     * shared with whoever built them, not copied.
     */
    public AnimatableTextProperties(@Nullable PointAnimatableValue position, @Nullable AnimatableValue<PointF, PointF> positionPath, @Nullable ShapeKeyframes shape, @Nullable FloatKeyframes rotation, @Nullable OpacityKeyframes opacity, @Nullable FloatKeyframes scale, @Nullable FloatKeyframes startOpacity, @Nullable FloatKeyframes skew, @Nullable FloatKeyframes skewAngle) {
        this.position = position;
        this.positionPath = positionPath;
        this.shape = shape;
        this.rotation = rotation;
        this.opacity = opacity;
        this.scale = scale;
        this.startOpacity = startOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
    }
}
