// Stand-in for the old widget library com.heytap.nearx.uikit (no registry serves it): a progress dialog: a spinner and a title.
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

public class NearRotatingSpinnerDialog extends AppCompatDialog {
    private final TextView titleView;

    public NearRotatingSpinnerDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(context));
        titleView = new TextView(context);
        root.addView(titleView);
        setContentView(root);
        setCancelable(false);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
