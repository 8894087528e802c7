// Stand-in for the old widget library com.heytap.nearx.uikit (no registry serves it): the alert dialog; its Builder
// is AppCompat's.
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class NearAlertDialog {
    private NearAlertDialog() {
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
