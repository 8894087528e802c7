/*
 * One-shot layout-change listener on the dialog panel. After the panel's next layout it positions
 * the dialog with the task's saved arguments, unregisters itself and makes the window's decor view
 * visible.
 */
package app.dialog;

import android.view.View;

public class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final DialogLayoutTask task;
    public final View panel;

    public LayoutChangeListener(DialogLayoutTask task, View panel) {
        this.task = task;
        this.panel = panel;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        DialogLayoutUtil.positionDialog(task.window, task.anchorView, task.dialogPosition, task.verticalOffset);
        panel.removeOnLayoutChangeListener(this);
        task.window.getDecorView().setVisibility(View.VISIBLE);
    }
}
