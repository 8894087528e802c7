/*
 * Declares the card operations a backend implements. Each takes a CardViewDelegate that supplies
 * the view, its background and the padding flags. Elevation, radius, color and shadow settings are
 * set and read through these calls; initStatic takes no card.
 */
package cardview;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.Nullable;

public interface CardViewImpl {
    ColorStateList getBackgroundColor(CardViewDelegate cardViewDelegate);

    float getElevation2(CardViewDelegate cardViewDelegate);

    float getMaxElevation(CardViewDelegate cardViewDelegate);

    float getMinHeight(CardViewDelegate cardViewDelegate);

    float getMinWidth(CardViewDelegate cardViewDelegate);

    float getRadius(CardViewDelegate cardViewDelegate);

    float getShadowSize(CardViewDelegate cardViewDelegate);

    void initStatic();

    /**
     * The shown implementation stores radius, rawShadowSize and rawMaxShadowSize in the background
     * drawable, applies elevation to the view, and passes shadowSize to setShadowSize.
     */
    void initialize(CardViewDelegate cardViewDelegate, Context context, ColorStateList colorStateList, float radius, float elevation, float shadowSize, float rawShadowSize, float rawMaxShadowSize);

    void resetPadding(CardViewDelegate cardViewDelegate);

    void resetShadowSize(CardViewDelegate cardViewDelegate);

    void setBackgroundColor(CardViewDelegate cardViewDelegate, @Nullable ColorStateList colorStateList);

    void setCornerRadius(CardViewDelegate cardViewDelegate, float radius);

    void setElevation2(CardViewDelegate cardViewDelegate, float elevation);

    void setRawShadowSize(CardViewDelegate cardViewDelegate, float rawShadowSize);

    void setShadowSize(CardViewDelegate cardViewDelegate, float shadowSize);
}
