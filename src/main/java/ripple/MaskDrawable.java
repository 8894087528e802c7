/*
 * Pushes the public radius field into setRadius before each draw, so assigning the field takes
 * effect on the next draw.
 */
package ripple;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import shape.BaseShapeDrawable;

/**
 * Description: pressed mask
 */
public class MaskDrawable extends BaseShapeDrawable {

    public int radius;

    public MaskDrawable(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        setRadius(radius);
        super.draw(canvas);
    }
}
