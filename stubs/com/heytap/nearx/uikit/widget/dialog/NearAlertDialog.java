// Stand-in for the old widget library com.heytap.nearx.uikit (no registry serves it): the alert dialog; a_2 = its builder
// (a(title), b(message), a(text, listener) = positive button, a() = create); AppCompat's.
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class NearAlertDialog {
    private NearAlertDialog() {
    }

    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        public a_2 a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public a_2 b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog a() {
            return create();
        }
    }
}
