/*
 * Keeps text size within limits tied to a per-view level when the user enlarges the system font.
 * The level comes from the first styleable attribute, defaulting to 5, and is normalised by
 * toFontSizeLevel. Every setTextSize(float) call goes through scaleTextSize, which removes the
 * current user scale from the size and reapplies it capped for that level. The constructor
 * reapplies the inflated size so the cap holds from the start.
 */
package com.oplus.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.coloros.findmyphone.R;

/**
 * @Tags 这个类的主要作用是使TextView的字体大小适应当前用户的字体大小设置
 */

@SuppressLint("AppCompatCustomView")
public class SuitableFontSizeTextView extends TextView {
    /**
     * Scale caps indexed by level minus one; levels 4 and 5 use entries 3 and 4 (1.25 and 1.45).
     */
    public static final float[] scaleFactors = {0.9F, 1.0F, 1.1F, 1.25F, 1.45F, 1.65F};
    public int fontSizeLevel;

    public SuitableFontSizeTextView(Context context) {
        this(context, null);
    }

    public SuitableFontSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitableFontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuitableFontSizeTextView, defStyleAttr, 0);
        // Reads the first attribute of the styleable; values 1 to 4 are kept and anything else
        // becomes 5.
        this.fontSizeLevel = this.toFontSizeLevel(array.getInt(0, 5));
        array.recycle();
        // getTextSize returns pixels that already include the user scale, so passing it back runs
        // the capping once at creation.
        this.setTextSize(this.getTextSize());
    }

    public final int toFontSizeLevel(int level) {
      return  level != 1 ? (level != 2 ? (level != 3 ? (level != 4 ? 5 : 4) : 3) : 2) : 1;
    }

    public final float scaleTextSize(float originSize, float fontScale, int fontSizeLevel) {
        // Level 1 (or below) keeps the incoming size untouched.
        if (fontSizeLevel < 2) {
            return originSize;
        } else {
            if (fontSizeLevel > scaleFactors.length) {
                fontSizeLevel = scaleFactors.length;
            }

            // Dividing by fontScale removes the user's scale. Example: 33 px at scale 1.65 gives a
            // base of 20 px.
            float scaledSizeDividedByFixedScale = originSize / fontScale;
            float scaledSize;

            // Level 2 caps at 1.1 and level 3 at 1.25, both in steps. Higher levels cap at their
            // table entry; at level 5 the 20 px base with scale 1.65 becomes 29 px.
            switch (fontSizeLevel) {
                case 2:
                    if (fontScale < 1.1F) {
                        scaledSize = scaledSizeDividedByFixedScale * 1.0F;
                    } else {
                        scaledSize = scaledSizeDividedByFixedScale * 1.1F;
                    }
                    break;
                case 3:
                    if (fontScale < 1.1F) {
                        scaledSize = scaledSizeDividedByFixedScale * 1.0F;
                    } else if (fontScale < 1.45F) {
                        scaledSize = scaledSizeDividedByFixedScale * 1.1F;
                    } else {
                        scaledSize = scaledSizeDividedByFixedScale * 1.25F;
                    }
                    break;
                default:
                    if (fontScale > scaleFactors[fontSizeLevel - 1]) {
                        scaledSize = scaledSizeDividedByFixedScale * scaleFactors[fontSizeLevel - 1];
                    } else {
                        scaledSize = scaledSizeDividedByFixedScale * fontScale;
                    }
                    break;
            }

            return scaledSize;
        }
    }

    @Override
    public void setTextSize(float size) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // scaledDensity divided by density is the user font scale; a zero density is replaced by 1
        // to avoid dividing by zero.
        float scaledSizeDividedByFixedScale = dm.scaledDensity / (Float.compare(dm.density, 0.0F) == 0 ? 1.0F : dm.density);
        size = this.scaleTextSize(size, scaledSizeDividedByFixedScale, this.fontSizeLevel);
        // Unit 0 is pixels, and the size is truncated to a whole pixel.
        super.setTextSize(0, (int)size);
    }
}
