// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the dialog panel that caps its width.
package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIAlertDialogMaxLinearLayout extends LinearLayout {
    private int maxWidth;

    public COUIAlertDialogMaxLinearLayout(Context context) { super(context); }
    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
