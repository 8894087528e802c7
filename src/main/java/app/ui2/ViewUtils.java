/*
 * Gives views press feedback with a touch listener that dims the view to 0.6 alpha on press and
 * brings it back to full on release or cancel. applyLinkStyle also adds an underline. Every other
 * public method is an alias that ends in applyPressFeedback.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Press feedback and link styling of clickable views. */
public final class ViewUtils {
    private static final float PRESSED_ALPHA = 0.6f;

    private ViewUtils() {
    }

    /** Dims the view while it is pressed. */
    @SuppressLint("ClickableViewAccessibility")
    public static void applyPressFeedback(View view) {
        if (view == null) {
            return;
        }
        // Setting the listener replaces any touch listener the view already had, and calling this
        // again simply installs a fresh one.
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    break;
                // Both a finished press and a cancelled gesture restore full opacity. Other
                // actions such as ACTION_MOVE leave the alpha as it is.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still run.
            return false;
        });
    }

    public static void applyPressEffect(View view) {
        applyPressFeedback(view);
    }

    public static void setupTouchFeedback(View view) {
        applyPressFeedback(view);
    }

    public static void setPressFeedback(View view) {
        applyPressFeedback(view);
    }

    /** Underlines a text link and gives it press feedback. */
    public static void applyLinkStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        // The bitwise OR keeps the flags already set on the paint and only adds the underline.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        applyPressFeedback(textView);
    }

    public static void applyClickStyle(TextView textView) {
        applyLinkStyle(textView);
    }
}
