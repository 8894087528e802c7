// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the bottom-sheet dialog; Material's BottomSheetDialog.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class COUIBottomSheetDialog extends BottomSheetDialog {
    public COUIBottomSheetDialog(Context context) {
        super(context);
    }

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Colours the sheet's panel background. */
    public void setPanelBackgroundColor(int color) {
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(color);
        }
    }

    /** Colours the navigation bar under the sheet. */
    public void setNavigationBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }
}
