package ripple;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;

import device.DeviceUtils;
import tint.TintLayerDrawable;
import tint.TintedDrawable;

/**
 * Description: set background for a view
 */
public class BackgroundHelper {

    /**
     * set background use tinted
     *
     * @param view  target view
     * @param color tint color
     */
    public static void setTintedBackground(final View view, final @ColorInt int color) {
        // A null view does nothing.
        if (view == null) {
            return;
        }
        TintedDrawable drawable = new TintedDrawable(view.getContext());
        drawable.setTintColor(color);
        Drawable[] layers = {drawable};
        // The tint drawable is wrapped as the only layer of a TintLayerDrawable. Feedback is then
        // turned off for the view.
        view.setBackground(new TintLayerDrawable(layers));
        DeviceUtils.setFeedbackEnabled(view, false);
    }

    /**
     * set background use ripple
     *
     * @param view        target view
     * @param radius      ripple mask radius
     * @param includePadd whether need include padding
     */
    public static void setRippleBackground(final View view, int radius, boolean includePadd) {
        if (view == null) {
            return;
        }
        // Replaces any existing background. With includePadd set, the ripple also applies the
        // theme padding dimensions.
        view.setBackground(new ThemedRippleDrawable(view.getContext(), radius, includePadd));
    }
}
