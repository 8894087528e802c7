/*
 * Static helpers that set up a dialog through a DialogBuilder and turn its button presses into
 * calls on one shared DialogActionHandler. configureDialog sets the texts and a button style, and
 * setupDialog picks one of four dialog types and attaches a dismiss listener and a click listener,
 * each built around the client object. Each click handler maps the negative button to one handler
 * callback and the positive button to another. setHandler must run before any click arrives.
 */
package app.sau.dialog;

import android.content.DialogInterface;

import com.oplusos.sau.common.client.b_2;

public class SauDialogActions {
    /**
     * Shared by every click method with no null check, so a click before setHandler throws
     * NullPointerException.
     */
    public static DialogActionHandler handler;

    public static void handleCommandDismiss(final b_2 sauClient, final DialogInterface dialogInterface) {
    }

    /**
     * n is a DialogInterface button code: -1 (positive) calls onConfirm and -2 (negative) calls
     * onCancel; any other code, such as neutral -3, does nothing.
     */
    public static void handleConfirmClick(final b_2 sauClient, final int n) {
        if (n != -2) {
            if (n == -1) {
                SauDialogActions.handler.onConfirm();
            }
        } else {
            SauDialogActions.handler.onCancel();
        }
    }

    /**
     * A positive press (-1) confirms and a negative press (-2) postpones; other codes are ignored.
     */
    public static void handleCancelClick(final b_2 sauClient, final int n) {
        if (n != -2) {
            if (n == -1) {
                SauDialogActions.handler.onConfirm();
            }
        } else {
            SauDialogActions.handler.onPostpone();
        }
    }

    public static void handleDialogDismiss(final b_2 sauClient, final DialogInterface dialogInterface) {
    }

    /**
     * A positive press (-1) proceeds and a negative press (-2) cancels; other codes are ignored.
     */
    public static void handleNextClick(final b_2 sauClient, final int n) {
        if (n != -2) {
            if (n == -1) {
                SauDialogActions.handler.onProceed();
            }
        } else {
            SauDialogActions.handler.onCancel();
        }
    }

    /**
     * A positive press (-1) proceeds and a negative press (-2) postpones; other codes are ignored.
     */
    public static void handleCommandClick(final b_2 sauClient, final int n) {
        if (n != -2) {
            if (n == -1) {
                SauDialogActions.handler.onProceed();
            }
        } else {
            SauDialogActions.handler.onPostpone();
        }
    }

    /**
     * A null builder is ignored. The button style is chosen in this order: b true gives 2 whatever
     * b2 is, b false with b2 false gives 1, and b false with b2 true gives 0.
     */
    public static void configureDialog(final DialogBuilder dialogBuilder, final String s, final String s2, final String s3, final boolean b, final boolean b2) {
        if (dialogBuilder == null) {
            return;
        }
        dialogBuilder.setTitle(s);
        dialogBuilder.setMessage(s2);
        dialogBuilder.setSubMessage(s3);
        if (b) {
            dialogBuilder.setButtonStyle(2);
            return;
        }
        if (!b2) {
            dialogBuilder.setButtonStyle(1);
            return;
        }
        dialogBuilder.setButtonStyle(0);
    }

    public static void setHandler(final DialogActionHandler handler) {
        SauDialogActions.handler = handler;
    }

    /**
     * b2 picks the secondary or the primary setup, and b then picks the dialog type inside it; for
     * example, b true with b2 false gives type 9.
     */
    public static void setupDialog(final DialogBuilder dialogBuilder, final boolean b, final boolean b2, final b_2 sauClient) {
        if (dialogBuilder == null) {
            return;
        }
        if (b2) {
            setupSecondaryDialog(dialogBuilder, b, sauClient);
            return;
        }
        setupPrimaryDialog(dialogBuilder, b, sauClient);
    }

    /**
     * The dismiss listener is always attached; b true gives type 7 with the positive listener, and
     * b false gives type 6 with the negative one.
     */
    public static void setupSecondaryDialog(final DialogBuilder dialogBuilder, final boolean b, final b_2 sauClient) {
        dialogBuilder.setDismissListener(new OnDismissListener(sauClient));
        if (b) {
            dialogBuilder.setDialogType(7);
            dialogBuilder.setOnClickListener(new OnPositiveListenerB(sauClient));
            return;
        }
        dialogBuilder.setDialogType(6);
        dialogBuilder.setOnClickListener(new OnNegativeListenerB(sauClient));
    }

    /**
     * The same pattern as the secondary setup with a cancel-based dismiss listener: b true gives
     * type 9, and b false gives type 8.
     */
    public static void setupPrimaryDialog(final DialogBuilder dialogBuilder, final boolean b, final b_2 sauClient) {
        dialogBuilder.setDismissListener(new OnCancelListener(sauClient));
        if (b) {
            dialogBuilder.setDialogType(9);
            dialogBuilder.setOnClickListener(new OnPositiveListener(sauClient));
            return;
        }
        dialogBuilder.setDialogType(8);
        dialogBuilder.setOnClickListener(new OnNegativeListener(sauClient));
    }

    /**
     * Each dispatch method passes its arguments straight to the matching handle method.
     */
    public static void dispatchCommandClick(final b_2 sauClient, final int n) {
        handleCommandClick(sauClient, n);
    }

    public static void dispatchCommandDismiss(final b_2 sauClient, final DialogInterface dialogInterface) {
        handleCommandDismiss(sauClient, dialogInterface);
    }

    public static void dispatchCancelClick(final b_2 sauClient, final int n) {
        handleCancelClick(sauClient, n);
    }

    public static void dispatchDialogDismiss(final b_2 sauClient, final DialogInterface dialogInterface) {
        handleDialogDismiss(sauClient, dialogInterface);
    }

    public static void dispatchConfirmClick(final b_2 sauClient, final int n) {
        handleConfirmClick(sauClient, n);
    }

    public static void dispatchNextClick(final b_2 sauClient, final int n) {
        handleNextClick(sauClient, n);
    }
}
