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
     * left and right receive horizontal padding, top and bottom vertical.
     */
    void setShadowPadding(int left, int top, int right, int bottom);
}
