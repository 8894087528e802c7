// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the row of PIN dots that fill as digits are typed.
package com.garberex.appcompat.lockview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUISimpleLock extends View {
    /** Index of the last filled dot; -1 when none is filled. */
    public int mCodeNumber = -1;
    private int dotCount = 4;
    private boolean allShown;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Animator failedAnimator;

    public COUISimpleLock(Context context) { this(context, null); }
    public COUISimpleLock(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOneCode(int code) {
        allShown = false;
        mCodeNumber++;
        if (mCodeNumber + 1 > dotCount) {
            dotCount = mCodeNumber + 1;
        }
        invalidate();
    }

    public void setDeleteLast(boolean delete) {
        if (delete && mCodeNumber >= 0) {
            mCodeNumber--;
            invalidate();
        }
    }

    public void setClearAll(boolean clear) {
        if (clear) {
            mCodeNumber = -1;
            allShown = false;
            invalidate();
        }
    }

    /** Fills every dot at once, then starts over empty. */
    public void setAllCode(boolean all) {
        if (all) {
            allShown = true;
            mCodeNumber = -1;
            invalidate();
        }
    }

    public Animator getFailedAnimator() {
        if (failedAnimator == null) {
            failedAnimator = ObjectAnimator.ofFloat(this, "translationX", 0f, 20f, -20f, 10f, -10f, 0f).setDuration(300);
        }
        return failedAnimator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) (dotCount + 1);
        float r = Math.min(step / 4f, getHeight() / 3f);
        for (int i = 0; i < dotCount; i++) {
            boolean filled = allShown || i <= mCodeNumber;
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(step * (i + 1), getHeight() / 2f, r, paint);
        }
    }
}
