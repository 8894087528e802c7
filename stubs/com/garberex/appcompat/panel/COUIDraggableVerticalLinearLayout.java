// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the panel's frame: a drag handle, a button bar and the content.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class COUIDraggableVerticalLinearLayout extends LinearLayout {
    private final View dragView;
    private final LinearLayout btnBarLayout;
    private boolean popupMenuRuleEnabled = true;

    public COUIDraggableVerticalLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        dragView = new View(context);
        dragView.setBackgroundColor(0xFFBDBDBD);
        float d = context.getResources().getDisplayMetrics().density;
        LayoutParams lp = new LayoutParams((int) (32 * d), (int) (4 * d));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = (int) (8 * d);
        addView(dragView, lp);
        btnBarLayout = new LinearLayout(context);
        btnBarLayout.setVisibility(GONE);
    }

    public View getDragView() {
        return dragView;
    }

    /** The drag handle (the same view as getDragView). */
    public View getDrawLayout() {
        return dragView;
    }

    public LinearLayout getBtnBarLayout() {
        return btnBarLayout;
    }

    public void setPopupMenuRuleEnabled(boolean enabled) {
        popupMenuRuleEnabled = enabled;
    }

    public boolean isPopupMenuRuleEnabled() {
        return popupMenuRuleEnabled;
    }
}
