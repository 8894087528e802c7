/*
 * Backs a card with a RoundRectDrawable installed as the view's background. initialize creates the
 * drawable, turns on clipping to the view's outline and sets the view's elevation; later calls
 * reach the drawable again through getRoundRectDrawable. Radius, color and shadow values live in
 * the drawable, while elevation lives on the view. Each shadow size change updates the drawable
 * first and then recomputes the view's shadow padding from the same inputs, so the padding and the
 * drawable's inset content bounds stay in step.
 */
package cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = 21)
public class CardViewApi21Impl implements CardViewImpl {
    public CardViewApi21Impl() {
    }

    /**
     * A plain cast of the delegate's background, so callers need initialize to have run first; any
     * other background type throws ClassCastException.
     */
    public final RoundRectDrawable getRoundRectDrawable(CardViewDelegate cardViewDelegate) {
        return (RoundRectDrawable) cardViewDelegate.getCardBackground();
    }

    @Override
    public void initStatic() {
    }

    @Override
    public void initialize(CardViewDelegate cardViewDelegate, Context context, ColorStateList colorStateList, float f, float f2, float f3, float f4, float f5) {
        // Set before setShadowSize below, which reads the background back; f becomes the corner
        // radius, f4 the raw shadow size and f5 the raw max shadow size.
        cardViewDelegate.setCardBackground(new RoundRectDrawable(colorStateList, f, f4, f5));
        View cardView = cardViewDelegate.getCardView();
        // The drawable fills its whole canvas, so the visible rounding comes from this clip to the
        // outline it reports.
        cardView.setClipToOutline(true);
        cardView.setElevation(f2);
        setShadowSize(cardViewDelegate, f3);
    }

    @Override
    public void setBackgroundColor(CardViewDelegate cardViewDelegate, @Nullable ColorStateList colorStateList) {
        getRoundRectDrawable(cardViewDelegate).setBackgroundColor(colorStateList);
    }

    @Override
    public void setElevation2(CardViewDelegate cardViewDelegate, float f) {
        cardViewDelegate.getCardView().setElevation(f);
    }

    @Override
    public float getElevation2(CardViewDelegate cardViewDelegate) {
        return cardViewDelegate.getCardView().getElevation();
    }

    @Override
    public void setShadowSize(CardViewDelegate cardViewDelegate, float f) {
        // The drawable is updated first because updateShadowPadding reads the shadow size back
        // from it.
        getRoundRectDrawable(cardViewDelegate).setShadowParams(f, cardViewDelegate.getUseCompatPadding(), cardViewDelegate.getPreventCornerOverlap());
        updateShadowPadding(cardViewDelegate);
    }

    @Override
    public float getShadowSize(CardViewDelegate cardViewDelegate) {
        return getRoundRectDrawable(cardViewDelegate).getShadowSize();
    }

    @Override
    public void setCornerRadius(CardViewDelegate cardViewDelegate, float f) {
        getRoundRectDrawable(cardViewDelegate).setCornerRadius(f);
    }

    @Override
    public float getMaxElevation(CardViewDelegate cardViewDelegate) {
        return getRoundRectDrawable(cardViewDelegate).getRawShadowSize();
    }

    @Override
    public float getMinHeight(CardViewDelegate cardViewDelegate) {
        return getRadius(cardViewDelegate) * 2.0f;
    }

    @Override
    public float getMinWidth(CardViewDelegate cardViewDelegate) {
        return getRadius(cardViewDelegate) * 2.0f;
    }

    @Override
    public void setRawShadowSize(CardViewDelegate cardViewDelegate, float f) {
        getRoundRectDrawable(cardViewDelegate).setRawShadowSize(f);
    }

    @Override
    public void resetPadding(CardViewDelegate cardViewDelegate) {
        // Reapplying the current size refreshes the drawable's flags from the delegate and always
        // recomputes padding; resetShadowSize does the same.
        setShadowSize(cardViewDelegate, getShadowSize(cardViewDelegate));
    }

    @Override
    public void resetShadowSize(CardViewDelegate cardViewDelegate) {
        setShadowSize(cardViewDelegate, getShadowSize(cardViewDelegate));
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewDelegate cardViewDelegate) {
        return getRoundRectDrawable(cardViewDelegate).getBackgroundColor();
    }

    @Override
    public float getRadius(CardViewDelegate cardViewDelegate) {
        return getRoundRectDrawable(cardViewDelegate).getCornerRadius();
    }

    public void updateShadowPadding(CardViewDelegate cardViewDelegate) {
        if (!cardViewDelegate.getUseCompatPadding()) {
            cardViewDelegate.setShadowPadding(0, 0, 0, 0);
            return;
        }
        float shadowSize = getShadowSize(cardViewDelegate);
        float radius = getRadius(cardViewDelegate);
        // Uses the same formulas and rounding up as the drawable's updateBounds: shadow 4 and
        // radius 10 with overlap prevention give padding (7, 9, 7, 9).
        int ceil = (int) Math.ceil((double) ShadowMath.calculateHorizontalPadding(shadowSize, radius, cardViewDelegate.getPreventCornerOverlap()));
        int ceil2 = (int) Math.ceil((double) ShadowMath.calculateVerticalPadding(shadowSize, radius, cardViewDelegate.getPreventCornerOverlap()));
        cardViewDelegate.setShadowPadding(ceil, ceil2, ceil, ceil2);
    }
}
