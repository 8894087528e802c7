/*
 * Shows an error text that fades in and out rather than appearing abruptly. Two 217 ms value
 * animators share one ease curve; on every frame each writes its current value into the view's
 * alpha, and at exactly 0 it also sets the view to GONE. showErrorMessage cancels whichever
 * animator is running before starting the requested one. release cancels and drops both animators,
 * after which showErrorMessage does nothing.
 */
package com.oplus.findphone.client.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.animation.PathInterpolatorCompat;

import find.log.LogUtil2;

public class ErrorMsgTextView extends AppCompatTextView {
    private static final String TAG = "ErrorMsgTextView";

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Cubic curve with control points (0.33, 0) and (0.67, 1), which eases symmetrically in and
     * out.
     */
    private Interpolator interpolator = PathInterpolatorCompat.create(0.33F, 0F, 0.67F, 1F);
    private float animatedFraction = 0F;
    private boolean startOnInit = false;

    public ErrorMsgTextView(Context context) {
        super(context);
        initView();
    }

    public ErrorMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LogUtil2.d(TAG, "initView");

        showAnimator = ValueAnimator.ofFloat(0F, 1F).setDuration(217);
        showAnimator.setInterpolator(interpolator);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For the 0-to-1 animator the interpolated fraction equals the value. The first
                // frame therefore keeps the view GONE, and it becomes VISIBLE from the first
                // non-zero frame.
                animatedFraction = animation.getAnimatedFraction();
                if (animatedFraction == 0F) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }

                setAlpha(animatedFraction);
            }
        });

        hideAnimator = ValueAnimator.ofFloat(1F, 0F).setDuration(217);
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 取动画值（1 到 0），使视图逐渐淡出
                animatedFraction = (float) animation.getAnimatedValue();
                // On the last hide frame the value reaches 0, so the view becomes GONE and stops
                // taking layout space.
                if (animatedFraction == 0F) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }

                setAlpha(animatedFraction);
            }
        });

        if (startOnInit && showAnimator != null) {
            showAnimator.start();
        }
    }

    public void showErrorMessage(boolean show) {
        LogUtil2.d(TAG, "showErrorMessage show = " + show);
        // Cancelling leaves alpha wherever it stopped, and the new animator begins from its own
        // start value. For example, hiding halfway through a show jumps alpha from about 0.5 back
        // to 1, then fades out.
        if (showAnimator != null && showAnimator.isStarted()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isStarted()) {
            hideAnimator.cancel();
        }

        if (show) {
            if (showAnimator != null) {
                showAnimator.start();
            }
        } else {
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }
    }

    /**
     * Both fields end up null, so later showErrorMessage calls pass their null checks and do
     * nothing.
     */
    public void release() {
        LogUtil2.d(TAG, "release");
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllUpdateListeners();
            showAnimator = null;
        }

        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllUpdateListeners();
            hideAnimator = null;
        }
    }

}
