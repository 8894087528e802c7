/*
 * Asks for a phone number to go with the lock password passed in the intent, then hands both to
 * DeviceOperationFragment as one string and closes the lock flow. The next button is enabled from
 * the start. The field is checked only when the button is tapped, and an invalid number puts the
 * field into its error state. PhoneNumberWatcher caps the field at 15 characters as the user
 * types. onResume focuses the field and asks for the soft keyboard, and onPause clears focus and
 * hides it.
 */
package com.oplus.findphone.client.lockmode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.b.a.b_2;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.base.BaseActivity;
import com.oplus.common.statistics.EventReporter;
import find.log.LogUtil2;
import com.oplus.common.utils.StatusBarColorUtil;
import com.oplus.common.utils.ToolbarUtil;
import com.oplus.galvetro.service.ServiceBinder;
import com.oplus.findphone.client.map.DeviceOperationFragment;
import com.oplus.findphone.client.util.InputUtil;
import com.oplus.findphone.client.view.ErrorMsgTextView;

/**
 * <li>设置远程锁手机号码</li>
 *
 */
public class LockModeSettingActivity extends BaseActivity {
    private static final String TAG = "LockModeSettingActivity";

    private NearEditText phoneInput = null;
    private ErrorMsgTextView errorView;
    private NearButton nextButton = null;

    /**
     * Lock password from the "password" extra; it becomes null if the extra is missing, and
     * onNextClicked turns that back into an empty string.
     */
    private String password = "";

    private String phoneNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.d(TAG, "onCreate");
        initView();
        EventReporter.report(TrackEvents.lockSettingPageShow());
    }

    private void initView() {
        Intent intent = getIntent();
        LogUtil2.d(TAG, "initView intent = " + intent);

        if (intent != null) {
            // Only whether the password is empty is logged, never its value.
            password = intent.getStringExtra("password");
            LogUtil2.d(TAG, "getPwd : " + !TextUtils.isEmpty(password));
        }

        setContentView(R.layout.lock_mode_setinfo);
        NearToolbar toolbar = findViewById(R.id.toolbar);
        ToolbarUtil.setup(toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(-1,true);

        View summaryView = findViewById(R.id.lock_mode_info_summary);
        // The value read here is cast and compared with UNFOLD; only on a match is the summary
        // centred horizontally, otherwise the layout's own gravity stays.
        b_2.a_2 curScreenState = (b_2.a_2) com.heytap.nearx.uikit.b.a.a_2.a(this).a().getValue();

        if (b_2.a_2.UNFOLD.equals(curScreenState)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) summaryView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            summaryView.setLayoutParams(layoutParams);
        }

        phoneInput = (NearEditText) findViewById(R.id.edit_phone);
        nextButton = (NearButton) findViewById(R.id.btn_next);
        errorView = findViewById(R.id.etv_error);

        nextButton.setText(R.string.right_now_lock);
        // The button starts enabled and the watcher below never changes it, because its minimum is
        // 0 and enableNextOnValid is false; the number is checked on click instead.
        setNextEnabled(true);
        // Passing false shows the field; setInputVisible hides it only when given true.
        setInputVisible(false);
        StatusBarColorUtil.setStatusBarColor(this, R.color.app_main_bg);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Minimum 0, maximum 15 and both enable flags false, so the watcher's only effect is
        // cutting input longer than 15 characters.
        phoneInput.addTextChangedListener(new PhoneNumberWatcher(phoneInput, 0, 15, false,
                false));
        // The first callback hides errorView whenever it receives false; the second only logs.
        phoneInput.a(new NearEditText.a_2() {
            @Override
            public void a(boolean errorState) {
                LogUtil2.d(TAG, "onErrorStateChanged errorState = " + errorState);
                if (!errorState) {
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void b(boolean errorState) {
                LogUtil2.d(TAG,"onErrorStateChangeAnimationEnd errorState = " + errorState);
            }
        });

        nextButton.setOnClickListener(v -> onNextClicked(v));
    }

    private void onNextClicked(View view) {
        CharSequence phoneStr = phoneInput.getText();
        if (phoneStr != null) {
            String phone = phoneStr.toString();
            // A null result accepts the number; any non-null message routes to the error state
            // below.
            String error = validatePhone(phone);
            if (error == null) {
                phoneNumber = phone;
                password = TextUtils.isEmpty(password) ? "" : password;
                // Worked example: phone "5551234" with password "123456" is passed as
                // "5551234#123456"; an empty phone, which validatePhone accepts, gives "#123456".
                DeviceOperationFragment.setLockInfo(phoneNumber + "#" + password, true);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity before the transition animation is overridden.
                finishAffinity();
                overridePendingTransition(com.heytap.nearx.uikit.R.anim.nx_zoom_fade_enter,
                        com.heytap.nearx.uikit.R.anim.nx_push_down_exit);
            } else {
                phoneInput.setErrorState(true);
                phoneInput.setEditTextErrorColor(getColor(R.color.error_red));
                errorView.showErrorMessage(true);
            }
        }
    }

    private void setInputVisible(boolean isTrustAccount) {
        if (isTrustAccount) {
            phoneInput.setVisibility(View.GONE);
        } else {
            phoneInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.d(TAG, "onDestroy");
        errorView.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.d(TAG, "onResume");
        if (phoneInput != null) {
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
            // Focus is requested now, but showing the keyboard is handed to ServiceBinder with a
            // 300 ms delay; the runnable checks phoneInput again before using it.
            ServiceBinder.getInstance(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (phoneInput != null) {
                        InputUtil.showSoftInput(phoneInput);
                    }
                }
            }, 300L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil2.d(TAG, "onPause");

        if (phoneInput != null) {
            phoneInput.clearFocus();
            // Mirrors onResume so the keyboard does not stay open after the screen is left.
            InputUtil.hideSoftInput(phoneInput);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    private String validatePhone(String number) {
        // Null or empty input returns null and so is accepted. Length is checked before format, so
        // a 16-digit string reports too-long even if the format check would also fail.
        if (number != null && !number.isEmpty()) {
            if (number.length() > 15) {
                return getString(R.string.phone_number_too_long, Integer.valueOf(15));
            }
            boolean validate = InputUtil.isPhoneNumberValid(number);
            if (!validate) {
                return getString(R.string.phone_number_error);
            }
        }
        return null;
    }

    class PhoneNumberWatcher implements TextWatcher {

        NearEditText editText = null;

        int minLength;
        int maxLength;

        boolean enableOnValid = false;
        boolean enableNextOnValid;

        public PhoneNumberWatcher(NearEditText view, int min, int max, boolean enableOnValid,
                                  boolean enableNextOnValid) {
            editText = view;
            minLength = min;
            maxLength = max;
            this.enableOnValid = enableOnValid;
            this.enableNextOnValid = enableNextOnValid;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil2.d(TAG, "beforeTextChanged start = " + start);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil2.d(TAG, "onTextChanged start = " + start);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == null) {
                LogUtil2.error(TAG, "afterTextChanged mEditText == null");
                return;
            }

            int len = s.length();
            // With minLength 0, as this activity configures it, this branch never runs.
            if (len < minLength) {
                setNextEnabled(false);
                return;
            }

            if (enableNextOnValid) {
                setNextEnabled(true);
            }

            // Truncation example: pasting 17 characters with the cursor at 17 keeps the first 15
            // and moves the cursor to 15, while a cursor at 4 stays at 4. setText fires
            // afterTextChanged again, but at 15 characters that call cuts nothing.
            if (len > maxLength) {
                int pos = Selection.getSelectionEnd(s);
                String str = s.toString().substring(0, maxLength);
                editText.setText(str);
                Editable eb = editText.getText();
                int len2 = eb.length();
                Selection.setSelection(eb, pos > len2 ? len2 : pos);
            }
        }

    }

    /**
     * Does nothing while nextButton is still null.
     */
    private void setNextEnabled(boolean enabled) {
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
    }

}
