/*
 * Collects a six-digit lock password from a secure on-screen keyboard, asking for it twice and
 * going on only when both entries match. Keys arrive through onKeyClick, which edits the secret
 * buffer. The first full entry is kept in confirmSecret and the buffer is cleared for the second.
 * A match opens LockModeSettingActivity with the password and starts over; a mismatch shows an
 * error and starts over from the first entry. Both the partial buffer and the first entry are
 * saved across recreation, and the window is marked secure.
 */
package com.oplus.findphone.client.lockmode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.base.BaseActivity;
import com.oplus.common.statistics.EventReporter;
import find.log.LogUtil2;
import com.oplus.common.utils.StatusBarColorUtil;
import com.oplus.common.utils.ToolbarUtil;
import com.oplus.findphone.client.listener.KeyListener;
import com.oplus.findphone.client.view.SecureKeyBoardView;
import com.oplus.findphone.client.view.SecureTextView;

/**
 * <li>开启远程锁密码设置</li>
 *
 */
public class LockModeSetPasswordActivity extends BaseActivity implements KeyListener {
    private static final String TAG = "LockModeSetPasswordActivity";

    private static final String KEY_SECRET = "key_secret";
    private static final String KEY_CONFIRM = "key_confirm";

    private TextView titleView = null;
    private TextView summaryView = null;
    private TextView resultView = null;
    private SecureTextView secureText = null;

    /*第一次输入的密码，用于再次输入时确认*/
    private String confirmSecret = null;

    /**
     * Digits typed so far for the current entry, at most six.
     */
    private StringBuilder secret = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.d(TAG, "onCreate");

        // Restores progress before initView runs, so initView can redraw the restored digits.
        if (savedInstanceState != null) {
            String lockSecret = savedInstanceState.getString(KEY_SECRET);
            if (!TextUtils.isEmpty(lockSecret)) {
                secret.append(lockSecret);
            }
            confirmSecret = savedInstanceState.getString(KEY_CONFIRM);
        }

        // FLAG_SECURE blocks screenshots of this window and its display on non-secure displays
        // while the password is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initView();
        EventReporter.report(TrackEvents.lockPasswordPageShow());
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Empty values are not saved; onCreate then leaves secret empty and confirmSecret null.
        if (!TextUtils.isEmpty(secret)) {
            savedInstanceState.putString(KEY_SECRET, secret.toString());
        }
        if (!TextUtils.isEmpty(confirmSecret)) {
            savedInstanceState.putString(KEY_CONFIRM, confirmSecret);
        }
    }

    private void initView() {
        Intent intent = getIntent();
        LogUtil2.d(TAG, "initView intent = " + intent);

        setContentView(R.layout.lock_mode_set_password_activity);
        NearToolbar toolbar = findViewById(R.id.toolbar);
        ToolbarUtil.setup(toolbar);
        setSupportActionBar(toolbar);
        initActionBar();
        titleView = (TextView) findViewById(R.id.lock_password_title);
        summaryView = (TextView) findViewById(R.id.lock_mode_info_summary);
        resultView = (TextView) findViewById(R.id.tv_confirm_result);
        secureText = (SecureTextView) findViewById(R.id.tv_secret);
        if (!TextUtils.isEmpty(secret.toString())) {
            secureText.setText(secret.toString());
        }

        SecureKeyBoardView view = (SecureKeyBoardView) findViewById(R.id.secure_keyboard);
        view.addKeyListener(this);
        StatusBarColorUtil.setStatusBarColor(this, R.color.app_main_bg);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With the mask given, only home-as-up is turned on; the custom view, title and home
            // icon are turned off.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onKeyClick(String key, int action) {
        /* 如果已经输入了6位密码，直接返回 */
        if (secret.length() == 6) {
            return;
        }

        /*密码输入提示隐藏*/
        if (resultView.getVisibility() == View.VISIBLE) {
            resultView.setVisibility(View.GONE);
        }

        /* 10 为删除键 */
        if (action == 10) {
            if (secret.length() > 0) {
                secret.delete(secret.length() - 1, secret.length());
            }
        } else {
            secret.append(key);
        }

        String password = secret.toString();
        secureText.setText(password);
        // Worked case: typing 1,2,3,4,5,6 stores "123456" as confirmSecret and empties the field.
        // Typing 123456 again matches and opens the next screen, while typing 123450 shows the
        // mismatch text and forces both entries again.
        if (password.length() == 6) {
            if (confirmSecret != null) {
                if (confirmSecret.equals(password)) {
                    /*密码设置成功*/
                    Intent intent = new Intent(this, LockModeSettingActivity.class);
                    intent.putExtra("password", confirmSecret);
                    intent.putExtra("has_secure", false);
                    startActivity(intent);
                    // Resetting after startActivity means that coming back to this screen asks for
                    // a new password from the first entry.
                    resetPassword();
                } else {
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setText(getString(R.string.set_lock_password_not_match));
                    resetPassword();
                }
            } else {
                confirmSecret = password;
                summaryView.setText(getString(R.string.set_lock_password_summary));
                clearSecret();
            }
        }
    }

    /**
     * Returns the screen to its first-entry state: default texts, no stored first entry and an
     * empty buffer.
     */
    private void resetPassword() {
        titleView.setText(getString(R.string.set_lock_password));
        summaryView.setText(getString(R.string.set_lock_password_summary));
        confirmSecret = null;
        clearSecret();
    }

    private void clearSecret() {
        // Skips the redraw when the buffer is already empty.
        if (secret.length() != 0) {
            secret.delete(0, secret.length());
            secureText.setText(secret.toString());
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
        // Every non-null item is reported as handled, including items other than home.
        return true;
    }

}
