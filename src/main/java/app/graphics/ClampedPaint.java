/*
 * Paint that clamps alpha to 0..255 before applying it and ignores text locale changes.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import com.airbnb.lottie.utils.MiscUtils;

public class ClampedPaint extends Paint {
    public ClampedPaint() {}

    public ClampedPaint(int flags) {
        super(flags);
    }

    public ClampedPaint(PorterDuff.Mode method) {
        setXfermode(new PorterDuffXfermode(method));
    }

    public ClampedPaint(int flags, PorterDuff.Mode method) {
        super(flags);
        setXfermode(new PorterDuffXfermode(method));
    }

    @Override
    public void setAlpha(int alpha) {
        // From API 30 the platform setter is used; before that the clamped alpha is packed into
        // the colour's top byte with RGB kept, so setAlpha(300) on colour 0x00112233 yields
        // 0xFF112233.
        if (Build.VERSION.SDK_INT >= 30) {
            super.setAlpha(MiscUtils.clamp(alpha, 0, 255));
        } else {
            setColor((MiscUtils.clamp(alpha, 0, 255) << 24) | (getColor() & 0xFFFFFF));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // Intentionally ignored.
    }
}
