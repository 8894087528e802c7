/*
 * Draws a card background as a single paint fill and reports its rounded shape through getOutline,
 * which gives the card its corners when the view clips to the outline. Color comes from a
 * ColorStateList resolved against the drawable's state, and an optional tint is applied as a color
 * filter only while drawing. Shadow size, compat padding and overlap flags determine
 * contentBounds, the area inside the shadow padding that the outline uses; changing any of them or
 * the corner radius recomputes the bounds and invalidates. The outline's form depends on the
 * platform version type and on which radius and shadow values are zero.
 */
package cardview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.oplus.graphics.OplusOutline;
import com.oplus.graphics.OplusOutlineAdapter;

import platform.PlatformVersion;

@RequiresApi(api = 21)
public class RoundRectDrawable extends Drawable {
    public ColorStateList backgroundColor;
    public float cornerRadius;
    /**
     * Bounds inset by shadow padding when useCompatPadding is set, otherwise equal to the full
     * bounds; getOutline shapes this rectangle.
     */
    public final Rect contentBounds;
    public boolean platformFlag = false;
    public final Paint paint;
    public float rawMaxShadowSize;
    public float rawShadowSize;
    public final RectF shadowBoundsF;
    public float shadowSize;
    public ColorStateList tint;
    public PorterDuffColorFilter tintFilter;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public boolean useCompatPadding = false;
    public boolean preventCornerOverlap = true;

    public final PorterDuffColorFilter createTintFilter(ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (colorStateList == null || mode == null) {
            return null;
        }
        return new PorterDuffColorFilter(colorStateList.getColorForState(getState(), 0), mode);
    }

    public final boolean isRoundRectValid() {
        return hasLegacyCorners() || hasSmoothCorners();
    }

    public final boolean isOplusOutlineEnabled() {
        return PlatformVersion.getVersionType() == 1 && this.rawMaxShadowSize != 0.0f;
    }

    @Override
    public boolean isStateful() {
        ColorStateList colorStateList = this.tint;
        // True when either the tint or the background list varies by state; the inner assignment
        // reuses the local to test backgroundColor after the tint.
        if ((colorStateList == null || !colorStateList.isStateful()) && ((colorStateList = this.backgroundColor) == null || !colorStateList.isStateful())) {
            return super.isStateful();
        }
        return true;
    }

    @Override
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        updateBounds(rect);
    }

    @Override
    public int getOpacity() {
        return -3;
    }

    public RoundRectDrawable(ColorStateList colorStateList, float f, float f2, float f3) {
        this.cornerRadius = f;
        this.rawShadowSize = f2;
        this.rawMaxShadowSize = f3;
        // The paint must exist before updateBackgroundColor runs, because that call sets the
        // paint's color.
        this.paint = new Paint(5);
        updateBackgroundColor(colorStateList);
        this.shadowBoundsF = new RectF();
        this.contentBounds = new Rect();
        this.platformFlag = PlatformVersion.getPlatformFlag();
    }

    public final void updateBackgroundColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            // Null becomes a single-color list of 0, so backgroundColor is never null afterwards;
            // onStateChange relies on this when it reads the list unchecked.
            colorStateList = ColorStateList.valueOf(0);
        }
        this.backgroundColor = colorStateList;
        this.paint.setColor(colorStateList.getColorForState(getState(), this.backgroundColor.getDefaultColor()));
    }

    public void setBackgroundColor(@Nullable ColorStateList colorStateList) {
        updateBackgroundColor(colorStateList);
        invalidateSelf();
    }

    public ColorStateList getBackgroundColor() {
        return this.backgroundColor;
    }

    public float getShadowSize() {
        return this.shadowSize;
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public float getRawShadowSize() {
        return this.rawShadowSize;
    }

    public void setShadowParams(float f, boolean z, boolean z2) {
        // Skips all work when nothing changed; otherwise the new values take effect through
        // updateBounds against the current bounds.
        if (f != this.shadowSize || this.useCompatPadding != z || this.preventCornerOverlap != z2) {
            this.shadowSize = f;
            this.useCompatPadding = z;
            this.preventCornerOverlap = z2;
            updateBounds(null);
            invalidateSelf();
        }
    }

    public final void updateBounds(Rect rect) {
        // A null rect means recompute from the drawable's current bounds, which is how the setters
        // call it.
        if (rect == null) {
            rect = getBounds();
        }
        float verticalPadding;
        float horizontalPadding;
        this.shadowBoundsF.set((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom);
        this.contentBounds.set(rect);
        if (this.useCompatPadding) {
            verticalPadding = ShadowMath.calculateVerticalPadding(this.shadowSize, this.cornerRadius, this.preventCornerOverlap);
            horizontalPadding = ShadowMath.calculateHorizontalPadding(this.shadowSize, this.cornerRadius, this.preventCornerOverlap);
            // With shadow 4, radius 10 and overlap prevention, padding is about 6.93 horizontally
            // and 8.93 vertically, rounded up to 7 and 9, so bounds (0,0,100,60) become
            // (7,9,93,51).
            this.contentBounds.inset((int) Math.ceil((double) horizontalPadding), (int) Math.ceil((double) verticalPadding));
            this.shadowBoundsF.set(this.contentBounds);
        }
    }

    public void setCornerRadius(float f) {
        if (f != this.cornerRadius) {
            this.cornerRadius = f;
            updateBounds(null);
            invalidateSelf();
        }
    }

    public void setRawShadowSize(float f) {
        if (f != this.rawShadowSize) {
            this.rawShadowSize = f;
            updateBounds(null);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = this.paint;
        boolean z = true;
        // The tint filter is applied only when it exists and no filter was set through
        // setColorFilter; z records that the tint was applied so it is removed after drawing,
        // leaving the paint's filter as it was.
        if (this.tintFilter == null || paint.getColorFilter() != null) {
            z = false;
        } else {
            paint.setColorFilter(this.tintFilter);
        }
        canvas.drawPaint(paint);
        if (z) {
            paint.setColorFilter(null);
        }
    }

    @Override
    public boolean onStateChange(int[] iArr) {
        int colorForState = this.backgroundColor.getColorForState(iArr, this.backgroundColor.getDefaultColor());
        boolean z = colorForState != this.paint.getColor();
        if (z) {
            this.paint.setColor(colorForState);
        }
        // Without a complete tint the result is just whether the color changed; with one, the
        // filter is rebuilt for the new state and a change is always reported.
        if (this.tint == null || this.tintMode == null) {
            return z;
        }
        this.tintFilter = createTintFilter(this.tint, this.tintMode);
        return true;
    }

    @Override
    public void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList colorStateList) {
        this.tint = colorStateList;
        // createTintFilter returns null unless both tint and mode are set, and a null filter turns
        // tinting off in draw.
        this.tintFilter = createTintFilter(this.tint, this.tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        this.tintMode = mode;
        this.tintFilter = createTintFilter(this.tint, this.tintMode);
        invalidateSelf();
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        // With version type 1 and a nonzero rawMaxShadowSize, the adapter gets a smooth rect of
        // that radius; otherwise, if a corner check passes, a smooth rect uses cornerRadius and
        // rawShadowSize, and failing that a plain round rect is set.
        if (!isOplusOutlineEnabled()) {
            if (isRoundRectValid()) {
                new OplusOutline(outline).setSmoothRoundRect(this.contentBounds, this.cornerRadius, this.rawShadowSize);
            } else {
                Rect rect = this.contentBounds;
                float f = this.rawMaxShadowSize;
                // Version type 0 with cornerRadius 8, rawShadowSize 0 and rawMaxShadowSize 12
                // fails both corner checks and gives a plain outline of radius 12; with
                // rawMaxShadowSize 0 the radius is 8.
                if (f == 0.0f) {
                    f = this.cornerRadius;
                }
                outline.setRoundRect(rect, f);
            }
        } else {
            new OplusOutlineAdapter(outline, 1).setSmoothRoundRect(this.contentBounds, this.rawMaxShadowSize);
        }
    }

    public final boolean hasLegacyCorners() {
        return PlatformVersion.getVersionType() == 0 && this.cornerRadius != 0.0f && this.rawShadowSize != 0.0f;
    }

    public final boolean hasSmoothCorners() {
        return PlatformVersion.getVersionType() == 1 && this.rawMaxShadowSize == 0.0f && this.cornerRadius != 0.0f && this.rawShadowSize != 0.0f;
    }
}
