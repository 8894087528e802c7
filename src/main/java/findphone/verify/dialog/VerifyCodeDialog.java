/*
 * Shows a non-cancelable alert dialog where the user types a verification code read from an image
 * beside the input field, and lets callers read the typed text, set an error or dismiss it. show2
 * gets its content from buildView, which stores the image view, input view and container in fields
 * so a later build detaches and reuses them instead of inflating again. While the dialog is
 * showing, show2 only swaps the code image. getInputText, setError and dismissDialog act only
 * while the dialog field holds a showing dialog, and dismissing hides the keyboard and calls
 * recycleBmp first.
 */
package findphone.verify.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogLayoutUtil;

import com.coloros.galvetro.baseui.utils.FindCommonDialogHelper;
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.edittext.COUIEditText;
import com.garberex.appcompat.preference.COUIInputPreference;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.usercenter.sdk.findphoneverify.view.UCVerifyCodeRefreshView;

import theme.AttrColorUtil;

import app.ui2.WindowInsetsUtil;

public class VerifyCodeDialog {
    /**
     * These three view fields are stored by buildView at the end of its first full build and stay
     * null until then, which is what sends buildView down the inflate path.
     */
    public UCVerifyCodeRefreshView refreshView;
    public COUIInputPreference.COUICardListItemInputView inputView;
    /**
     * Assigned by show2 from the builder's show(); every query method checks it for null and for
     * isShowing before touching the views.
     */
    public AlertDialog dialog;
    public View container;

    /**
     * Click handler for the image: asks the refresh view to load a fresh code for the given
     * account or session id.
     */
    public static void refreshVerifyCode(UCVerifyCodeRefreshView refreshView, String account, View view) {
        refreshView.startRefreshLoginVerifyCodeTask(account);
    }

    /**
     * Negative-button handler: hides the keyboard from the input field and calls recycleBmp before
     * dismissing, the same steps as dismissDialog but without its showing check.
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        CommonUtilities.hideInputMethod(inputView.getEditText());
        refreshView.recycleBmp();
        dialog.dismiss();
    }

    /**
     * Gives the edit text focus and asks the window to keep the soft keyboard visible; does
     * nothing if either argument is null.
     */
    public final void focusInput(Window window, EditText editText) {
        if(window != null && editText != null){
            editText.setFocusable(true);
            editText.requestFocus();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final View buildView(Context mContext, String base64Code, String sign){
        // Reuse path, taken only when all three fields were stored by an earlier build.
        if(container != null && inputView != null && refreshView != null ){
            // The container may still be attached to a previous dialog's view tree, and a view can
            // have only one parent, so it must be removed before setView adds it again.
            if(container.getParent() != null){
                ((ViewGroup)container.getParent()).removeView(container);
            }
            // An empty base64 string means no image came with the request, so the view starts its
            // own load using sign; otherwise the given image is shown directly.
            if(TextUtils.isEmpty(base64Code)){
                refreshView.startRefreshLoginVerifyCodeTask(sign);
            } else {
                refreshView.showVerifyCodelayout(base64Code);
            }
            // Clears whatever was typed during the previous showing.
            inputView.getEditText().setText("");
            return container;
        }

        UCVerifyCodeRefreshView refreshView = new UCVerifyCodeRefreshView(mContext, null);
        // Fixed slot for the image: 56 by 26 dp with an 8 dp start margin, each converted to
        // pixels for this context.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DialogLayoutUtil.dpToPx(mContext, 56.0f), DialogLayoutUtil.dpToPx(mContext, 26.0f));
        layoutParams.setMarginStart(DialogLayoutUtil.dpToPx(mContext, 8.0f));
        refreshView.setLayoutParams(layoutParams);
        // Clicking the image re-runs the load with the same sign captured here.
        refreshView.setOnClickListener(v -> refreshVerifyCode(refreshView, sign, v));
        if(TextUtils.isEmpty(base64Code)){
            refreshView.startRefreshLoginVerifyCodeTask(sign);
        } else {
            refreshView.showVerifyCodelayout(base64Code);
        }

        // Inflated with a null parent, so it stays unattached until the dialog's setView adds it.
        COUICardListSelectedItemLayout container =  (COUICardListSelectedItemLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_verifycode_card_item, null);
        container.setCardBackgroundColor(AttrColorUtil.getAttrColor(mContext, R.attr.couiColorCardBarBackground));

        COUIInputPreference.COUICardListItemInputView inputView = container.findViewById(R.id.input_cardview);

        // The image view is appended inside the input row's layout_container, next to the edit
        // text.
        ViewGroup layoutContainer = inputView.findViewById(R.id.layout_container);
        layoutContainer.addView(refreshView);
        COUIEditText editText = inputView.getEditText();
        // Input is capped at 6 characters, and the visible-password variation keeps the typed
        // characters shown.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.setFastDeletable(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        editText.setBoxBackgroundMode(3);
        // The fields are stored only after setup completes, so the reuse path always finds fully
        // built views.
        this.refreshView = refreshView;
        this.inputView = inputView;
        this.container = container;
        return container;
    }

    /**
     * Returns an empty string when no dialog is showing, the input view is unset or the text is
     * null.
     */
    public String getInputText() {
        if(dialog != null && dialog.isShowing() && inputView != null ){
            Editable editable = inputView.getEditText().getText();
            if(editable != null){
                return editable.toString();
            }
        }
        return "";
    }

    public void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            if(inputView != null ){
                CommonUtilities.hideInputMethod(inputView.getEditText());
            }
            if(refreshView != null ){
                refreshView.recycleBmp();
            }
            dialog.dismiss();
        }
    }

    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }

    /**
     * Ignored unless the dialog is showing and the input view exists.
     */
    public void setError(String errorMsg){
        if(dialog != null && dialog.isShowing() && inputView != null ){
            inputView.E(errorMsg);
        }
    }

    public void show2(@NonNull Context context, String verifyCode, String sessionId, DialogInterface.OnClickListener doOnPositive){
        // If already showing, only the image changes: a new load from sessionId when verifyCode is
        // empty, else the given image; doOnPositive is not attached on this path.
        if(dialog != null && dialog.isShowing()){
            if(TextUtils.isEmpty(verifyCode)){
                refreshView.startRefreshLoginVerifyCodeTask(sessionId);
            } else {
                refreshView.showVerifyCodelayout(verifyCode);
            }
            return;
        }
        View view = buildView(context, verifyCode, sessionId);
        // setCancelable(false) keeps back presses and outside touches from closing it.
        dialog = FindCommonDialogHelper.INSTANCE.createDialogBuilder(context)
                .setBlurBackground(false)
                .setCancelable(false)
                .setTitle(R.string.community_delete_device_title)
                .setView(view)
                .setNegativeButton(R.string.simple_dialog_cancel, this::onCancelClicked)
                .setPositiveButton(R.string.simple_dialog_ok, doOnPositive)
                .show();
        // The OK button starts disabled and is enabled whenever the field holds at least one
        // character, e.g. typing "a" enables it and deleting back to empty disables it again.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(positiveButton != null){//避免空指针
            positiveButton.setEnabled(false);
            inputView.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    positiveButton.setEnabled(s != null && s.length() > 0);
                }
            });
        }
        Window window = dialog.getWindow();
        WindowInsetsUtil.setupWindow(window);
        focusInput(window, inputView.getEditText());
    }
}
