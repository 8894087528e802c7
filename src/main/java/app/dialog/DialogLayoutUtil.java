/*
 * Styles and positions an alert dialog's parentPanel relative to an anchor view. showAtPosition
 * prepares the window and defers work to a one-shot global-layout callback, a DialogLayoutTask.
 * That task re-wraps the panel through adjustAlertLayout, and its LayoutChangeListener later calls
 * positionDialogAt. positionDialogAt turns a computed screen position into margins on the panel.
 * Window attributes are read, edited and written back rather than built from scratch.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.R;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import uiutil.CardStyleUtils;
import uiutil.DialogPositionHelper;
import uiutil.ViewUtils;

import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;

public class DialogLayoutUtil {

    public static void applyAlertLayout(final Window window, boolean isInMultiWindowMode) {
        adjustAlertLayout(window, isInMultiWindowMode);
    }

    public static void positionDialog(Window window, View anchorView, Point dialogPosition, Point verticalOffset) {
        positionDialogAt(window, anchorView, dialogPosition, verticalOffset);
    }

    /**
     * Width -2 is WRAP_CONTENT and flag 2 is FLAG_DIM_BEHIND, so the area behind is not dimmed.
     * Top-left gravity makes x, y and margins count from the window's top-left corner. Placement
     * waits for a layout pass because positionDialogAt needs the panel's measured size.
     */
    public static void showAtPosition(@NonNull Window window, @NonNull View anchorView, Point dialogPosition, Point verticalOffset) {
        setWindowWidth(window, -2);
        window.clearFlags(2);
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.setWindowAnimations(R.style.dialog_anchor_animation);
        addLayoutCallback(window, new DialogLayoutTask(window, dialogPosition, anchorView, verticalOffset));
    }

    public static int dpToPx(Context context, float dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. For example, 8 dp at density 2.75 gives 22.0,
        // which rounds to 22 px.
        return Math.round(TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getDimensionOrDefault(@NonNull Window window, int resourceId, int defaultValue) {
        Resources resources = window.getDecorView().getResources();
        // Falls back to defaultValue when the decor view has no resources or the id is 0.
        // Otherwise getDimensionPixelOffset truncates the scaled dimension to an int.
        return (resources == null || resourceId == 0) ? defaultValue : resources.getDimensionPixelOffset(resourceId);
    }

    public static Drawable getDrawableById(@NonNull Window window, int drawableId) {
        Context context = window.getDecorView().getContext();
        // Returns null for id 0 or a missing context. adjustAlertLayout then passes that null to
        // setBackground, which removes the panel's background.
        if (context == null || drawableId == 0) {
            return null;
        }
        return context.getDrawable(drawableId);
    }

    public static void setWindowPosition(@NonNull Window window, int x, int y) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    public static void addLayoutCallback(@NonNull final Window window, final LayoutCallback callback) {
        if (callback == null) {
            return;
        }
        // The listener unregisters itself before calling back, so the callback runs on the first
        // global layout only.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayoutReady();
            }
        };
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void setWindowWidth(@NonNull Window window, int width) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    /**
     * Acts only on a COUIAlertDialogMaxLinearLayout panel. In multi-window mode the panel is
     * wrapped in a new LinearLayout with clipping disabled on both views, and a card style is
     * applied. Otherwise only a maximum width is set. Both branches then replace the background
     * and request a new layout.
     */
    public static void adjustAlertLayout(@NonNull Window window, boolean isInMultiWindowMode) {
        View contentView = window.findViewById(R.id.parentPanel);
        if (!(contentView instanceof COUIAlertDialogMaxLinearLayout)) {
            return;
        }
        if (isInMultiWindowMode) {
            int radius = getDimensionOrDefault(window, R.dimen.dialog_multiwindow_radius, 0);
            LinearLayout linearLayout = new LinearLayout(window.getContext());
            int screenWidthDp = window.getContext().getResources().getConfiguration().screenWidthDp;
            // screenWidthDp is in dp, so it is converted to px for the wrapper's width; the height
            // is taken from DialogPositionHelper's window bounds.
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.dpToPx(window.getContext(), screenWidthDp), DialogPositionHelper.getWindowBounds().height()));
            if (DialogPositionHelper.needsWindowOffset(window.getContext()) && DialogPositionHelper.getWindowOffset()[0] > 0) {
                // Works on a copy of the current attributes, so only gravity (8388659, START |
                // TOP) and x/y change when they are written back.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.gravity = 8388659;
                layoutParams.x = DialogPositionHelper.getWindowOffset()[0];
                layoutParams.y = DialogPositionHelper.getWindowOffset()[1];
                window.setAttributes(layoutParams);
            }
            ViewUtils.setForceDarkAllowed(linearLayout, false);
            linearLayout.setClipToOutline(false);
            linearLayout.setClipChildren(false);
            contentView.setClipToOutline(false);
            ((COUIAlertDialogMaxLinearLayout) contentView).setClipChildren(false);
            // The panel must leave its old parent before the wrapper adopts it, because a View may
            // have only one parent and addView fails otherwise.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
            parent.addView(linearLayout);
            linearLayout.addView(contentView);
            CardStyleUtils.applyCardStyle(contentView, 3, radius, ContextCompat.getColor(window.getContext(), R.color.dialog_card_background));
        } else {
            COUIAlertDialogMaxLinearLayout alertDialogLinearLayout = (COUIAlertDialogMaxLinearLayout) contentView;
            alertDialogLinearLayout.setMaxWidth(getDimensionOrDefault(window, 2131165712, 0));
        }
        contentView.setBackground(getDrawableById(window, 2131231538));
        contentView.requestLayout();
    }

    /**
     * With no anchor but an explicit position, only the window itself is moved. Otherwise the
     * helper computes a position from the panel's measured width and its height plus spacing. That
     * position is shifted into window coordinates, offset by verticalOffset on both axes, and
     * applied as the panel's top and start margins.
     */
    public static void positionDialogAt(@NonNull Window window, @NonNull View anchorView, Point dialogPosition, Point verticalOffset) {
        Point finalPosition;
        if (anchorView == null && dialogPosition != null) {
            setWindowPosition(window, dialogPosition.x, dialogPosition.y);
            return;
        }
        int spacing = getDimensionOrDefault(window, 2131165429, 0);
        View contentView = window.findViewById(R.id.parentPanel);
        if (dialogPosition == null) {
            Point offsetPosition = DialogPositionHelper.calculatePosition(anchorView.getContext(), contentView.getMeasuredWidth(), contentView.getMeasuredHeight() + spacing, false);
            // Only when dialogPosition is null, a y above the helper's top threshold is pushed
            // down 8 dp. For example, y 10 at density 3 becomes 10 + 24 = 34.
            if (offsetPosition.y < DialogPositionHelper.getTopThreshold()) {
                int topMargin = dpToPx(anchorView.getContext(), 8.0f);
                offsetPosition.y += topMargin;
            }
            finalPosition = offsetPosition;
        } else {
            finalPosition = DialogPositionHelper.calculatePosition(anchorView.getContext(), contentView.getMeasuredWidth(), contentView.getMeasuredHeight() + spacing, false);
        }
        // Converts screen y to window y. For example, y 500 with a bounds top of 100 gives 400; a
        // verticalOffset of (0, 20) then makes 420, and spacing is added again for topMargin.
        finalPosition.y -= DialogPositionHelper.getWindowBounds().top;
        if (verticalOffset != null) {
            finalPosition.x += verticalOffset.x;
            finalPosition.y += verticalOffset.y;
        }
        if (contentView instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.topMargin = finalPosition.y + spacing;
            Rect appFrame = new Rect();
            // The visible frame is read only when the helper reports no horizontal window offset.
            // Otherwise appFrame stays all zeros and the margins use the raw x.
            if (DialogPositionHelper.getWindowOffset()[0] == 0) {
                anchorView.getWindowVisibleDisplayFrame(appFrame);
            }
            int layoutDirection = ViewCompat.getLayoutDirection(anchorView);
            // Direction 1 is RTL, where the start margin is measured from the right edge. For
            // example, a bounds width of 1080, x of 200 and panel width of 600 give 1080 - 200 -
            // 600 = 280, plus appFrame.left. In LTR the margin is x - appFrame.left.
            if (layoutDirection == 1) {
                params.setMarginStart((DialogPositionHelper.getWindowBounds().width() - finalPosition.x) - contentView.getMeasuredWidth());
                params.setMarginStart(params.getMarginStart() + appFrame.left);
            } else {
                params.setMarginStart(finalPosition.x - appFrame.left);
            }
            contentView.setLayoutParams(params);
        }
    }

    /**
     * Called once after the window's first global layout when registered through
     * addLayoutCallback.
     */
    public interface LayoutCallback {
        void onLayoutReady();
    }
}
