/*
 * Runs once after the dialog window's first global layout, as scheduled by
 * DialogLayoutUtil.showAtPosition. It registers the anchor with DialogPositionHelper and applies
 * the multi-window alert layout. It then attaches a LayoutChangeListener, which places the panel
 * and shows the decor view.
 */
package app.dialog;

import android.graphics.Point;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.R;

import uiutil.DialogPositionHelper;

public class DialogLayoutTask implements DialogLayoutUtil.LayoutCallback {
    public final Window window;
    public final Point dialogPosition;
    public final View anchorView;
    public final Point verticalOffset;

    public DialogLayoutTask(Window window, Point dialogPosition, View anchorView, Point verticalOffset) {
        this.window = window;
        this.dialogPosition = dialogPosition;
        this.anchorView = anchorView;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void onLayoutReady() {
        View dialogContentView = window.findViewById(R.id.parentPanel);
        // Without a parentPanel the task stops here: nothing is registered and no listener is
        // attached.
        if (dialogContentView == null) {
            return;
        }
        // A null dialogPosition registers the anchor view alone; otherwise the given coordinates
        // are registered along with it.
        if (dialogPosition == null) {
            DialogPositionHelper.setAnchorView(anchorView);
        } else {
            DialogPositionHelper.setAnchorViewAt(anchorView, dialogPosition.x, dialogPosition.y);
        }
        DialogLayoutUtil.applyAlertLayout(window, true);
        dialogContentView.addOnLayoutChangeListener(new LayoutChangeListener(this, dialogContentView));
    }
}
