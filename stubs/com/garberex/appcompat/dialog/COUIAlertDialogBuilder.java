// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the alert-dialog builder; hands on to AppCompat's AlertDialog.Builder
// (the setters return this type so that calls chain).
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    private boolean fullScreen;
    private boolean blurBackground = true;
    private int windowGravity = -1;
    private AlertDialog shown;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public COUIAlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setView(int layoutResId) {
        super.setView(layoutResId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        super.setItems(itemsId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        super.setItems(items, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    /** Positive button; the flag asks for the emphasised (default-coloured) style, which AppCompat gives it anyway. */
    public COUIAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, boolean emphasised) {
        return setPositiveButton(text, listener);
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        return this;
    }

    /** Whether the window behind is dimmed (blurred on the device). */
    public COUIAlertDialogBuilder setBlurBackground(boolean blur) {
        blurBackground = blur;
        return this;
    }

    /** Where the window sits (a Gravity value, e.g. BOTTOM). */
    public COUIAlertDialogBuilder setWindowGravity(int gravity) {
        windowGravity = gravity;
        return this;
    }

    /** Shows the dialog's window over the whole screen. */
    public COUIAlertDialogBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        shown = dialog;
        applyWindow(dialog.getWindow());
        return dialog;
    }

    private void applyWindow(Window window) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (windowGravity != -1) {
            window.setGravity(windowGravity);
        }
        if (!blurBackground) {
            window.setDimAmount(0f);
        }
    }

    /** Lays the shown dialog's window out again (after its content changed). */
    public void updateWindowLayout() {
        if (shown != null) {
            applyWindow(shown.getWindow());
            if (shown.getWindow() != null) {
                shown.getWindow().getDecorView().requestLayout();
            }
        }
    }
}
