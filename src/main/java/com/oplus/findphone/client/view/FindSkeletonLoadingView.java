/*
 * Vertical list of placeholder device rows. A main-looper Handler that calls back into this view
 * replays the rows' shimmer on a fixed timer. startAnimation builds the rows once and posts the
 * first message. handleMessage restarts every row's shimmer and posts itself again, so the loop
 * runs until its message is removed. Detaching stops the shimmer and removes pending messages.
 * Reattaching restarts the loop only if the rows already exist.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.DialogLayoutUtil;

public class FindSkeletonLoadingView extends LinearLayout implements Handler.Callback {

    /**
     * The single what code used for every post, check and removal, so at most one loop message is
     * pending.
     */
    private static final int LOADING_MESSAGE_WHAT = 100;
    private static final int ITEM_COUNT = 8;
    /**
     * In milliseconds, since it is passed to sendEmptyMessageDelayed.
     */
    private static final int ANIM_INTERVAL = 1200;
    /**
     * Bound to the main looper with this view as callback, so handleMessage runs on the UI thread.
     */
    public final Handler handler;

    public FindSkeletonLoadingView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper(), this);
        initLayout();
    }

    public FindSkeletonLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper(), this);
        initLayout();
    }

    public FindSkeletonLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper(), this);
        initLayout();
    }

    public final void stopAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof DeviceItemSkeletonView) {
                ((DeviceItemSkeletonView) child).stopShimmer();
            }
        }
    }

    public final void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void startAnimation() {
        // Rows are built only when the view has no children, so repeated calls reuse the 8 rows
        // instead of adding 8 more each time.
        if (getChildCount() == 0) {
            int itemMargin = DialogLayoutUtil.dpToPx(getContext(), 12f);
            for (int i = 0; i < ITEM_COUNT; i++) {
                DeviceItemSkeletonView item = new DeviceItemSkeletonView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The first row gets no top margin, so 8 rows have 7 gaps of 12dp in pixels.
                if (i != 0) {
                    layoutParams.topMargin = itemMargin;
                }
                addView(item, layoutParams);
            }
        }
        // The guard keeps a second loop from starting. The first shimmer runs after 100 ms.
        if (!handler.hasMessages(LOADING_MESSAGE_WHAT)) {
            handler.sendEmptyMessageDelayed(LOADING_MESSAGE_WHAT, 100);
        }
    }


    public final void refreshAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof DeviceItemSkeletonView) {
                ((DeviceItemSkeletonView) child).startShimmer();
            }
        }
    }

    // Replays the shimmer on every item and schedules the next round.
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == LOADING_MESSAGE_WHAT) {
            refreshAnimation();
            // Removing before re-posting leaves exactly one pending message, even if another was
            // queued.
            handler.removeMessages(LOADING_MESSAGE_WHAT);
            handler.sendEmptyMessageDelayed(LOADING_MESSAGE_WHAT, ANIM_INTERVAL);
        }
        // Returning false lets the Handler also run its own handleMessage for this message.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rows exist only after startAnimation has run, so a view that never started loading does
        // not start the loop here.
        if (getChildCount() > 0 && !handler.hasMessages(LOADING_MESSAGE_WHAT)) {
            handler.sendEmptyMessageDelayed(LOADING_MESSAGE_WHAT, 100);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With no rows nothing was posted, because startAnimation adds rows before it posts the
        // first message.
        if (getChildCount() > 0) {
            stopAnimation();
            handler.removeMessages(LOADING_MESSAGE_WHAT);
        }
    }
}
