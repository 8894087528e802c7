/*
 * Turns a parsed transform description into keyframe animations for anchor point, position, scale,
 * rotation, opacity, start and end opacity, skew and skew angle, and composes their current values
 * into an android.graphics.Matrix. The owner hands the animations to a layer through
 * addAnimationsToLayer, attaches one listener with setListeners and pushes time through
 * setProgress. getMatrix or getMatrixForRepeater then read the current values. applyValueCallback
 * overrides a property and creates a fixed animation when the source had none.
 */
package app.animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.h0_2;

import app.value.Keyframe;
import app.value.ScaleValue;
import app.value.ValueCallback2;

import java.util.Collections;

public class AnimatableTransform {

    /**
     * Each animation field is null when the source transform lacks that property and
     * applyValueCallback has not created one. Most methods skip a null field, but
     * addAnimationsToLayer passes nulls through unchecked.
     */
    @Nullable
    public Animation2<PointF, PointF> anchorPoint;
    @Nullable
    public Animation2<?, PointF> position;
    @Nullable
    public Animation2<ScaleValue, ScaleValue> scale;
    @Nullable
    public Animation2<Float, Float> rotation;
    @Nullable
    public Animation2<Integer, Integer> opacity;
    @Nullable
    public Animation2<?, Float> startOpacity;
    @Nullable
    public Animation2<?, Float> endOpacity;
    @Nullable
    public FloatKeyframeAnimation skew;
    @Nullable
    public FloatKeyframeAnimation skewAngle;

    /**
     * Shared result of getMatrix and getMatrixForRepeater, reset at the start of each call, so a
     * caller must copy it to keep it past the next call to either method.
     */
    public final Matrix matrix = new Matrix();
    /**
     * The three skew matrices and the scratch array are always allocated, so a skew animation
     * added later through applyValueCallback can use them.
     */
    public final Matrix skewMatrix1;
    public final Matrix skewMatrix2;
    public final Matrix skewMatrix3;
    public final float[] skewValues;

    /**
     * Each present part becomes an animation through createAnimation and an absent one leaves the
     * field null. Skew and skew angle are cast to FloatKeyframeAnimation because getMatrix reads
     * them with getFloatValue.
     */
    public AnimatableTransform(animation.keyframe.AnimatableTransform transform) {
        anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
        skew = transform.getSkew() == null ? null : (FloatKeyframeAnimation) transform.getSkew().createAnimation();
        skewMatrix1 = new Matrix();
        skewMatrix2 = new Matrix();
        skewMatrix3 = new Matrix();
        skewValues = new float[9];
        skewAngle = transform.getSkewAngle() == null ? null : (FloatKeyframeAnimation) transform.getSkewAngle().createAnimation();
        // There is no else branch here, but an unassigned object field defaults to null, so an
        // absent opacity also leaves the field null.
        if (transform.getOpacity() != null) {
            opacity = transform.getOpacity().createAnimation();
        }
        if (transform.getStartOpacity() != null) {
            startOpacity = transform.getStartOpacity().createAnimation();
        } else {
            startOpacity = null;
        }
        if (transform.getEndOpacity() != null) {
            endOpacity = transform.getEndOpacity().createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Hands all nine animations to the layer's i method in a fixed order, null ones included,
     * without checking them.
     */
    public void addAnimationsToLayer(com.airbnb.lottie.model.layer.a_2 layer) {
        layer.i(opacity);
        layer.i(startOpacity);
        layer.i(endOpacity);
        layer.i(this.anchorPoint);
        layer.i(this.position);
        layer.i(this.scale);
        layer.i(this.rotation);
        layer.i(this.skew);
        layer.i(this.skewAngle);
    }

    /**
     * Adds the same listener to every animation that exists at call time. An animation created
     * later by applyValueCallback does not get it unless this method runs again.
     */
    public void setListeners(Animation2.AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (this.anchorPoint != null) {
            this.anchorPoint.addUpdateListener(listener);
        }
        if (this.position != null) {
            this.position.addUpdateListener(listener);
        }
        if (this.scale != null) {
            this.scale.addUpdateListener(listener);
        }
        if (this.rotation != null) {
            this.rotation.addUpdateListener(listener);
        }
        if (this.skew != null) {
            this.skew.addUpdateListener(listener);
        }
        if (this.skewAngle != null) {
            this.skewAngle.addUpdateListener(listener);
        }
    }

    /**
     * Returns true when property matches a handled key and false otherwise. For a matched key with
     * no animation, it installs a StaticKeyframeAnimation whose value comes from the callback,
     * with a default of an origin PointF, a new ScaleValue, 0 rotation or 100 opacity. With an
     * existing animation it only swaps the callback. The x and y branches apply only when position
     * is a PathKeyframeAnimation; otherwise matching goes on to the later checks. The casts are
     * unchecked, so the callback's type must fit the field.
     */
    public <T> boolean applyValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        if (property == h0_2.f) {
            if (this.anchorPoint == null) {
                this.anchorPoint = new StaticKeyframeAnimation(callback, new PointF());
            } else {
                this.anchorPoint.setValueCallback((ValueCallback2<PointF>) callback);
            }
        } else if (property == h0_2.g) {
            if (this.position == null) {
                this.position = new StaticKeyframeAnimation(callback, new PointF());
            } else {
                this.position.setValueCallback((ValueCallback2<PointF>) callback);
            }
        } else if (property == h0_2.h && this.position instanceof PathKeyframeAnimation) {
            ((PathKeyframeAnimation) this.position).setXValueCallback((ValueCallback2) callback);
        } else if (property == h0_2.i && this.position instanceof PathKeyframeAnimation) {
            ((PathKeyframeAnimation) this.position).setYValueCallback((ValueCallback2) callback);
        } else if (property == h0_2.o) {
            if (this.scale == null) {
                this.scale = new StaticKeyframeAnimation(callback, new ScaleValue());
            } else {
                this.scale.setValueCallback((ValueCallback2<ScaleValue>) callback);
            }
        } else if (property == h0_2.p) {
            if (this.rotation == null) {
                this.rotation = new StaticKeyframeAnimation(callback, Float.valueOf(0.0F));
            } else {
                this.rotation.setValueCallback((ValueCallback2<Float>) callback);
            }
        } else if (property == h0_2.c) {
            if (this.opacity == null) {
                this.opacity = new StaticKeyframeAnimation(callback, 100);
            } else {
                this.opacity.setValueCallback((ValueCallback2<Integer>) callback);
            }
        } else if (property == h0_2.C) {
            if (this.startOpacity == null) {
                this.startOpacity = new StaticKeyframeAnimation(callback, Float.valueOf(100.0F));
            } else {
                this.startOpacity.setValueCallback((ValueCallback2<Float>) callback);
            }
        } else if (property == h0_2.D) {
            if (this.endOpacity == null) {
                this.endOpacity = new StaticKeyframeAnimation(callback, Float.valueOf(100.0F));
            } else {
                this.endOpacity.setValueCallback((ValueCallback2<Float>) callback);
            }
        } else if (property == h0_2.q) {
            // Skew branches differ. A missing animation becomes a FloatKeyframeAnimation with one
            // keyframe at 0, and the callback is then set in both cases, so getMatrix can still
            // call getFloatValue on it.
            if (this.skew == null) {
                this.skew = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0.0F)));
            }
            this.skew.setValueCallback((ValueCallback2<Float>) callback);
        } else if (property != h0_2.r) {
            return false;
        } else {
            if (this.skewAngle == null) {
                this.skewAngle = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0.0F)));
            }
            this.skewAngle.setValueCallback((ValueCallback2<Float>) callback);
        }
        return true;
    }

    /**
     * Clears all nine slots before each skew matrix is filled. Without this, slot 1, which holds
     * sin for the first matrix, would stay in the second, which sets only slots 0, 3, 4 and 8.
     */
    public final void resetSkewValues() {
        for (int i = 0; i < 9; i++) {
            skewValues[i] = 0.0F;
        }
    }

    @Nullable
    public Animation2<?, Float> getEndOpacity() {
        return endOpacity;
    }

    /**
     * Pre-multiplies the steps in this order, so they act on a point in reverse: subtract anchor,
     * scale, skew, rotate, add position. Example: with anchor (10, 0), scale 2 and position (100,
     * 50), point (15, 0) becomes (5, 0), then (10, 0), then (110, 50). Zero offsets, zero rotation
     * and unit scale add nothing to the matrix.
     */
    public Matrix getMatrix() {
        matrix.reset();
        if (this.position != null) {
            PointF value = this.position.getValue();
            if (!(value == null || (value.x == 0.0F && value.y == 0.0F))) {
                matrix.preTranslate(value.x, value.y);
            }
        }
        if (this.rotation != null) {
            // A static animation is read through getValue, so its callback supplies the angle; any
            // other animation is read with getFloatValue.
            float f = this.rotation instanceof StaticKeyframeAnimation ? this.rotation.getValue().floatValue() : ((FloatKeyframeAnimation) this.rotation).getFloatValue();
            if (f != 0.0F) {
                matrix.preRotate(f);
            }
        }
        if (this.skew != null) {
            // Shear along the skew angle: rotate to the angle, shear, rotate back
            float cos = this.skewAngle == null ? 0.0F : (float) Math.cos(Math.toRadians(-this.skewAngle.getFloatValue() + 90.0F));
            float sin = this.skewAngle == null ? 1.0F : (float) Math.sin(Math.toRadians(-this.skewAngle.getFloatValue() + 90.0F));
            // The shear factor is the tangent of the skew in degrees, so a skew of 45 gives 1.
            float tan = (float) Math.tan(Math.toRadians(this.skew.getFloatValue()));
            resetSkewValues();
            skewValues[0] = cos;
            skewValues[1] = sin;
            skewValues[3] = -sin;
            skewValues[4] = cos;
            skewValues[8] = 1.0F;
            skewMatrix1.setValues(skewValues);
            resetSkewValues();
            skewValues[0] = 1.0F;
            skewValues[3] = tan;
            skewValues[4] = 1.0F;
            skewValues[8] = 1.0F;
            skewMatrix2.setValues(skewValues);
            resetSkewValues();
            skewValues[0] = cos;
            skewValues[1] = -sin;
            skewValues[3] = sin;
            skewValues[4] = cos;
            skewValues[8] = 1.0F;
            skewMatrix3.setValues(skewValues);
            // skewMatrix2 becomes M2·M1 and skewMatrix3 becomes M3·M2·M1. With no skew angle this
            // is roughly x' = x - tan·y and y' = y, so a skew of 45 maps (0, 10) to (-10, 10).
            // With a skew of 0 the two rotations cancel to identity.
            skewMatrix2.preConcat(skewMatrix1);
            skewMatrix3.preConcat(skewMatrix2);
            matrix.preConcat(skewMatrix3);
        }
        if (this.scale != null) {
            ScaleValue value2 = this.scale.getValue();
            if (value2.getScaleX() != 1.0F || value2.getScaleY() != 1.0F) {
                matrix.preScale(value2.getScaleX(), value2.getScaleY());
            }
        }
        if (this.anchorPoint != null) {
            PointF value3 = this.anchorPoint.getValue();
            // Subtracting the anchor makes it the origin for scale, skew and rotation.
            if (!(value3 == null || (value3.x == 0.0F && value3.y == 0.0F))) {
                matrix.preTranslate(-value3.x, -value3.y);
            }
        }
        return matrix;
    }

    /**
     * Scales each step by input: it translates by position·input, scales by each scale factor
     * raised to input, and rotates by rotation·input about the anchor point. Example: input 2,
     * position (10, 0), scale 1.5 and rotation 30 give translate (20, 0), scale 2.25 and rotate
     * 60. Input 0 yields identity. Skew and the anchor offset are not used.
     */
    public Matrix getMatrixForRepeater(float input) {
        PointF positionValue = null;
        PointF animatableTransform = this.position == null ? null : this.position.getValue();
        ScaleValue scaleValue = this.scale == null ? null : this.scale.getValue();
        matrix.reset();
        if (animatableTransform != null) {
            matrix.preTranslate(animatableTransform.x * input, animatableTransform.y * input);
        }
        if (scaleValue != null) {
            matrix.preScale((float) Math.pow(scaleValue.getScaleX(), input), (float) Math.pow(scaleValue.getScaleY(), input));
        }
        if (this.rotation != null) {
            // The pivot falls back to the origin when there is no anchor point or its value is
            // null.
            float floatValue = this.rotation.getValue().floatValue();
            if (this.anchorPoint != null) {
                positionValue = this.anchorPoint.getValue();
            }
            matrix.preRotate(floatValue * input, positionValue == null ? 0.0F : positionValue.x, positionValue == null ? 0.0F : positionValue.y);
        }
        return matrix;
    }

    @Nullable
    public Animation2<?, Integer> getOpacity() {
        return opacity;
    }

    @Nullable
    public Animation2<?, Float> getStartOpacity() {
        return startOpacity;
    }

    /**
     * Forwards one progress value to every existing animation.
     */
    public void setProgress(float progress) {
        if (this.opacity != null) {
            this.opacity.setProgress(progress);
        }
        if (this.startOpacity != null) {
            this.startOpacity.setProgress(progress);
        }
        if (this.endOpacity != null) {
            this.endOpacity.setProgress(progress);
        }
        if (this.anchorPoint != null) {
            this.anchorPoint.setProgress(progress);
        }
        if (this.position != null) {
            this.position.setProgress(progress);
        }
        if (this.scale != null) {
            this.scale.setProgress(progress);
        }
        if (this.rotation != null) {
            this.rotation.setProgress(progress);
        }
        if (this.skew != null) {
            this.skew.setProgress(progress);
        }
        if (this.skewAngle != null) {
            this.skewAngle.setProgress(progress);
        }
    }
}
