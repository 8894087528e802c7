/*
 * Builds the dialogs of the thing (accessory) flows in code, each from a padded vertical column of
 * plain views and the COUI alert-dialog builder. Every public method calls show() itself and
 * returns the dialog already showing, so callers dismiss it or look views up in it afterwards. The
 * views that are filled in later get fixed resource ids. Two private helpers shape the layouts:
 * column sets the padding in dp, and progress makes the non-cancelable spinner dialogs behind the
 * binding and loading methods.
 */
package syberix;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.coloros.findmyphone.R;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.edittext.COUIInputView;
import com.oplus.findphone.client.device.ThingInfo;

/**
 * The dialogs of the thing (Bluetooth accessory) flows: scan, found, thing info, rename, bind account,
 * bound by another account, Bluetooth off, binding and loading progress, and remove. Each is built on
 * the COUI alert-dialog builder, shown at once and returned; the views the callers look up carry the
 * ids they look up (R.id.thing_input_edit_text, R.id.account_image, R.id.title, R.id.subTitle).
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    /**
     * Converts dp to pixels with the screen density and drops the fraction, e.g. 24 dp at density
     * 2.75 is 66 px and at density 1.5 is 36 px.
     */
    private static int dp(Activity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    private static LinearLayout column(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(activity, 24);
        // Gives 24 dp left and right and 8 dp top and bottom, so the content stays off the dialog
        // edges.
        layout.setPadding(pad, dp(activity, 8), pad, dp(activity, 8));
        return layout;
    }

    private static AlertDialog progress(Activity activity, int messageRes) {
        LinearLayout layout = column(activity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(messageRes);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        // Not cancelable, so back presses and outside touches leave it showing; the caller must
        // dismiss it when the work ends.
        return new COUIAlertDialogBuilder(activity).setView(layout).setCancelable(false).show();
    }

    public static AlertDialog createScanDialog(Activity activity, DialogInterface.OnCancelListener onCancel) {
        LinearLayout layout = column(activity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(new ProgressBar(activity));
        // The Cancel button calls cancel() rather than only dismissing, so onCancel runs both for
        // the button and for back or outside touches, giving the caller one place to react.
        return new COUIAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_scan_title)
                .setView(layout)
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(onCancel)
                .show();
    }

    public static AlertDialog createFoundThingDialog(Activity activity, String deviceName, String imageUrl,
            DialogInterface.OnClickListener onConnect, View.OnClickListener onSearchAgain) {
        LinearLayout layout = column(activity);
        ImageView image = new ImageView(activity);
        image.setImageResource(R.drawable.thing_icon);
        layout.addView(image, new LinearLayout.LayoutParams(dp(activity, 96), dp(activity, 96)));
        TextView name = new TextView(activity);
        name.setText(deviceName);
        layout.addView(name);
        TextView again = new TextView(activity);
        again.setText(R.string.dialog_search_again);
        // Search again is a clickable text in the content, not a dialog button, so clicking it
        // does not close the dialog; onSearchAgain decides what happens.
        again.setOnClickListener(onSearchAgain);
        layout.addView(again);
        // Connect hands onConnect to a dialog button, after which the dialog closes as AlertDialog
        // buttons do; Cancel has no listener and only closes it.
        return new COUIAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_found_title)
                .setView(layout)
                .setPositiveButton(R.string.dialog_connect, onConnect)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    public static AlertDialog createThingInfoDialog(Activity activity, ThingInfo thingInfo,
            DialogInterface.OnClickListener onRetry, boolean fromThingsTab, DialogInterface.OnClickListener onConfirm) {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity);
        // A null thingInfo gives an empty title instead of failing.
        builder.setTitle(thingInfo == null ? "" : thingInfo.getDeviceName());
        builder.setMessage(fromThingsTab ? R.string.dialog_thing_info_added : R.string.dialog_thing_info);
        // At most one positive button is set: Retry when onRetry is given, otherwise OK when
        // onConfirm is given, otherwise none, leaving just Cancel.
        if (onRetry != null) {
            builder.setPositiveButton(R.string.dialog_retry, onRetry);
        } else if (onConfirm != null) {
            builder.setPositiveButton(R.string.dialog_ok, onConfirm);
        }
        builder.setNegativeButton(R.string.dialog_cancel, null);
        return builder.show();
    }

    public static AlertDialog createRenameDialog(Activity activity, String deviceName, int hintRes,
            DialogInterface.OnClickListener onConfirm, DialogInterface.OnCancelListener onCancel) {
        LinearLayout layout = column(activity);
        COUIInputView input = new COUIInputView(activity);
        // The fixed id lets the confirm listener find this input in the dialog and read the new
        // name.
        input.setId(R.id.thing_input_edit_text);
        layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        input.getEditText().setText(deviceName);
        TextView hint = new TextView(activity);
        hint.setText(hintRes);
        layout.addView(hint);
        // Cancel calls cancel() so onCancel runs for the button and for back alike; OK passes the
        // click to onConfirm and then closes.
        return new COUIAlertDialogBuilder(activity)
                .setTitle(R.string.rename_title)
                .setView(layout)
                .setPositiveButton(R.string.dialog_ok, onConfirm)
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(onCancel)
                .show();
    }

    public static AlertDialog createBindAccountDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        LinearLayout layout = column(activity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView avatar = new ImageView(activity);
        avatar.setId(R.id.account_image);
        avatar.setImageResource(R.drawable.default_account_image);
        layout.addView(avatar, new LinearLayout.LayoutParams(dp(activity, 48), dp(activity, 48)));
        TextView title = new TextView(activity);
        title.setId(R.id.title);
        // The title view starts hidden and the subtitle empty; their ids let them be found in the
        // dialog and filled after show().
        title.setVisibility(View.GONE);
        layout.addView(title);
        TextView subTitle = new TextView(activity);
        subTitle.setId(R.id.subTitle);
        layout.addView(subTitle);
        return new COUIAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_bind_account_title)
                .setView(layout)
                .setPositiveButton(R.string.dialog_bind, onConfirm)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    public static AlertDialog createBoundByOtherAccountDialog(Activity activity) {
        return new COUIAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_bound_other_title)
                .setMessage(R.string.dialog_bound_other_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    public static AlertDialog createBluetoothOffDialog(Activity activity, DialogInterface.OnClickListener onOpen) {
        return new COUIAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_bluetooth_off_title)
                .setMessage(R.string.dialog_bluetooth_off_message)
                .setPositiveButton(R.string.dialog_open_settings, onOpen)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    public static AlertDialog showBluetoothSettingDialog(Activity activity, DialogInterface.OnClickListener onOpen) {
        // Shows the same dialog as createBluetoothOffDialog under another name, with identical
        // text and buttons.
        return createBluetoothOffDialog(activity, onOpen);
    }

    public static AlertDialog createBindingLoadingDialog(Activity activity) {
        // The binding and loading dialogs differ only in the message text under the spinner.
        return progress(activity, R.string.dialog_binding);
    }

    public static AlertDialog createLoadingDialog(Activity activity) {
        return progress(activity, R.string.dialog_loading);
    }

    public static AlertDialog createRemoveDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        return new COUIAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_remove_title)
                .setMessage(R.string.dialog_remove_message)
                .setPositiveButton(R.string.dialog_remove, onConfirm)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
