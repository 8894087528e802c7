/*
 * Fills its whole bounds with a divider color chosen on each draw from the night-mode bits of the
 * stored context's configuration.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.findphone.client.R;

public class DividerLineView extends View {
    public Context context;
    public Paint dividerPaint;
    public DividerLineView(Context context) {
        super(context);
        this.context = context;
        dividerPaint = new Paint();
    }

    public DividerLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dividerPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is looked up on every draw instead of once, so it follows whatever night-mode
        // setting the stored context reports at draw time.
        if (isNightMode(context)) {
            dividerPaint.setColor(getResources().getColor(R.color.divider_line_color_night));
        } else {
            dividerPaint.setColor(getResources().getColor(R.color.divider_line_color));
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), dividerPaint);
    }

    /**
     * uiMode is masked with UI_MODE_NIGHT_MASK, and only UI_MODE_NIGHT_YES counts as night, so
     * NIGHT_NO and NIGHT_UNDEFINED both give the day color.
     */
    public static boolean isNightMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
