package cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The host view. The impl reads its flags and writes its background and padding.
 */
public interface CardViewDelegate {
    Drawable getCardBackground();

    View getCardView();

    boolean getPreventCornerOverlap();

    boolean getUseCompatPadding();

    void setCardBackground(Drawable drawable);

    /**
     * i and i3 receive horizontal padding, i2 and i4 vertical.
     */
    void setShadowPadding(int i, int i2, int i3, int i4);
}
