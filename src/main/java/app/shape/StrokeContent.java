/*
 * Draws a stroke whose color comes from a keyframe animation and may be tinted by a color filter
 * set through a value callback. The constructor passes cap, join and the other stroke settings to
 * BaseStrokeContent, then registers the color animation with the layer and listens to it. draw
 * sets the paint color and filter before the base class strokes the path, and addValueCallback
 * swaps in caller-supplied values for the color or filter property.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.content.ShapeStroke;
import com.oplus.anim.p_2;

import keyframe.BaseKeyframeAnimation;
import keyframe.ColorKeyframeAnimation;
import keyframe.ValueCallbackKeyframeAnimation;
import value.ValueCallback;

/**
 * model content: stroke 内容
 */
public class StrokeContent extends BaseStrokeContent  {

    public final String name;
    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    public final boolean hidden;
    public final com.oplus.anim.model.layer.a_2 layer;

    /**
     * Null until a color filter callback is set; while null, draw leaves the paint's filter as it
     * is.
     */
    @Nullable
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public StrokeContent(EffectiveAnimationDrawable EffectiveAnimationDrawable, com.oplus.anim.model.layer.a_2 layer, ShapeStroke stroke) {
        //调用父类BaseStrokeContent的构造方法
        super(EffectiveAnimationDrawable, layer, stroke.b().toPaintCap(), stroke.e().toPaintJoin(),
                stroke.g(), stroke.i(), stroke.j(), stroke.f(), stroke.d());

        this.layer = layer;
        name = stroke.h();
        hidden = stroke.k();
        // 描边颜色
        colorAnimation = stroke.c().a();
        colorAnimation.addUpdateListener(this);
        layer.i(colorAnimation);
    }

    /**
     * 描边绘制时调用
     */
    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }

        paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        //调用父类BaseStrokeContent的draw方法
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Properties are matched by identity against the p_2 constants; any other property is
        // handled only by the base class.
        if (property == p_2.b) {
            colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
        } else if (property == p_2.K) {
            if (colorFilterAnimation != null) {
                // Detaches the previous filter animation from the layer before it is replaced or
                // cleared.
                layer.G(colorFilterAnimation);
            }

            if (callback == null) {
                // A null callback removes the filter.
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((ValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.i(colorFilterAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }


}
