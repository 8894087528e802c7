package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds layout callbacks on top of BottomSheetBehavior so callers can wait until the sheet has been
 * laid out.
 */
public class FindBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * A utility function to get the {@link FindBottomSheetBehavior} associated with the {@code
     * view}.
     *
     * @param view The {@link View} associated with a {@link FindBottomSheetBehavior}.
     * @return The {@link FindBottomSheetBehavior} associated with the {@code view}.
     */
    public static <V extends View> FindBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior =
                ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof FindBottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with FindBottomSheetBehavior");
        }
        // The cast of the type parameter V is unchecked; only the behavior's class is verified.
        return (FindBottomSheetBehavior<V>) behavior;
    }

    public interface OnLayoutListener {
        void onLayout(@NonNull View view);
    }

    public final List<OnLayoutListener> layoutListeners = new ArrayList<>();

    public boolean layoutDone;

    public FindBottomSheetBehavior() {
        super();
    }

    public FindBottomSheetBehavior(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent,
                                 @NonNull V child, int layoutDirection) {
        // Listeners run after super has positioned the child, on every layout pass, not only the
        // first. layoutDone is never reset.
        boolean layoutChild = super.onLayoutChild(parent, child, layoutDirection);
        layoutDone = true;
        // Iterating over a copy lets a listener remove itself during the callback without
        // skipping the next listener or throwing ConcurrentModificationException.
        for (OnLayoutListener listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(child);
        }
        return layoutChild;
    }

    /** Add layout listener. */
    public void addLayoutListener(OnLayoutListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener == null || layoutListeners.contains(listener)) {
            return;
        }
        layoutListeners.add(listener);
    }

    /** Returns whether bottom sheet layout done. */
    public boolean isLaidOut() {
        return layoutDone;
    }

    /** Remove layout listener. */
    public void removeLayoutListener(OnLayoutListener listener) {
        if (listener == null) {
            return;
        }
        layoutListeners.remove(listener);
    }

    /** Run the runnable after bottom sheet layout done. */
    public void runAfterLayout(final Runnable runnable) {
        // If layout has already happened, the runnable runs synchronously. Otherwise a one-shot
        // listener runs it on the next layout pass and then removes itself.
        if (isLaidOut()) {
            runnable.run();
        } else {
            addLayoutListener(new OnLayoutListener() {
                @Override
                public void onLayout(@NonNull View view) {
                    removeLayoutListener(this);
                    runnable.run();
                }
            });
        }
    }
}
