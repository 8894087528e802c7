/*
 * RelativeLayout screen that checks an account password for a given SSOID against a server and
 * reports results through a BootVerifyPasswordCallBack. onFinishInflate binds the password field,
 * show-password checkbox and captcha row, and later methods rely on these. setSSOID triggers an
 * account-name lookup whose result reaches the callback only if it is already set, so the callback
 * should be set first. onClick posts the password and optional captcha, shows a spinner while the
 * request runs, and sorts the reply into success with ticket, captcha request, server error or
 * network failure. The host drives onResume, onPause and onDestroy to show or hide the keyboard
 * and release the captcha bitmap.
 */
package com.oplus.usercenter.sdk.findphoneverify.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.heytap.usercenter.helper.UCNetInfoHelper;
import com.oplus.usercenter.sdk.findphoneverify.R;
import com.oplus.usercenter.sdk.findphoneverify.download.UCBootVerifyGetAccountNameRequest;
import com.oplus.usercenter.sdk.findphoneverify.download.UCBootVerifyGetAccountNameResult;
import com.oplus.usercenter.sdk.findphoneverify.download.UCBootVerifyPasswordRequest;
import com.oplus.usercenter.sdk.findphoneverify.download.UCBootVerifyPasswordResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UCBootRegAccountVerifyView extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = "UCBootVerifyView";
    /**
     * Delay in milliseconds used by onResume before focusing the password field and asking for the
     * keyboard.
     */
    private static final int SHOW_INPUT_METHOD_DELAY = 200;

    /**
     * Used by the password request, the account-name request and captcha refresh. It stays null
     * until setSSOID is called.
     */
    private String mSSOID = null;
    /**
     * 密码输入框
     */
    private NearEditText mPswEditView = null;

    /**
     * 验证码输入框
     */
    private NearEditText mVerifyEditText = null;
    private CheckBox mCbPassword;

    private RelativeLayout mEditVerifyCodeLayout;
    private UCVerifyCodeRefreshView mVerifyCodeView;

    /**
     * Mirror of the password field, kept up to date by the text watcher so onSaveInstanceState can
     * store it.
     */
    private String mTextPassword;


    private final OnClickListener mVerifyCodeRefreshlsn = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVerifyCodeView != null) {
                mVerifyCodeView.startRefreshLoginVerifyCodeTask(mSSOID);
            }
        }
    };
    /**
     * Kept in a field so onReqFinish can read the check sign of the request it sent. Each click
     * replaces it.
     */
    UCBootVerifyPasswordRequest mRequest = null;

    public void setSSOID(String ssoid) {
        this.mSSOID = ssoid;
        // Every call starts a new network lookup of the account name for the new SSOID.
        updateAccountName();
    }

    public UCBootRegAccountVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCBootRegAccountVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPswEditView = findViewById(R.id.pwd_edit_view);
        // The transformation method masks the text from inflation onward. The checkbox later
        // switches masking through the input type.
        mPswEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPswEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copied before the callback is notified, so the saved state and the callback both
                // see the latest text.
                mTextPassword = s.toString();
                if (mBootVerifyPasswordCallBack != null) {
                    mBootVerifyPasswordCallBack.afterPasswordTextChanged(s);
                }
            }
        });
        mVerifyCodeView = findViewById(R.id.img_refresh_verifycode);
        mVerifyCodeView.setOnClickListener(mVerifyCodeRefreshlsn);
        mVerifyEditText = findViewById(R.id.edit_login_verifycode);
        mCbPassword = findViewById(R.id.cb_password);
        mEditVerifyCodeLayout = findViewById(R.id.input_login_verifycode);
        mCbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked restores the masked password
                // input type.
                if (isChecked) {
                    mPswEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPswEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The state is wrapped in a Bundle under "superState". The password is added only when
        // non-empty, so an empty field leaves no "textPassword" key.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", superState);
        if (!TextUtils.isEmpty(mTextPassword)) {
            bundle.putString("textPassword", mTextPassword);
        }
        return bundle;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above, which always returns a
        // Bundle. A missing key gives a null password, and the field is then left untouched.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("superState");
        mTextPassword = bundle.getString("textPassword");
        if (mPswEditView != null) {
            if (!TextUtils.isEmpty(mTextPassword)) {
                mPswEditView.setText(mTextPassword);
            }
        }
        super.onRestoreInstanceState(superState);
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 延时弹起输入法
     */
    public void onResume() {
        // The Runnable runs on the view's message queue 200 ms later, not immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, SHOW_INPUT_METHOD_DELAY);
    }


    public void onPause(Context context) {
        if (mPswEditView != null) {
            // Uses the Context passed in rather than getContext. Focus is cleared after hiding so
            // the field no longer holds input.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPswEditView.getWindowToken(), 0);
            mPswEditView.clearFocus();
        }
    }


    private void showInputMethod() {
        if (mPswEditView != null) {
            mPswEditView.requestFocus();
            InputMethodManager imm = getInputMethodManager();
            if (imm != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it. Nothing is requested if
                // the system service is unavailable.
                imm.showSoftInput(mPswEditView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideInputMethod() {
        if (mPswEditView != null) {
            InputMethodManager imm = getInputMethodManager();
            if (imm != null) {
                imm.hideSoftInputFromWindow(mPswEditView.getWindowToken(), 0);
            }
        }
    }


    /**
     * 显示验证码
     *
     * @param base64Image base64 编码的验证码图片
     */
    public void needToVerifyCode(String base64Image) {
        // The entry row is revealed only when the refresh view reports that it displayed the
        // image. Any previous captcha text is cleared so it is not sent again.
        if (mVerifyCodeView.showVerifyCodelayout(base64Image)) {
            mVerifyEditText.requestFocus();
            mVerifyEditText.setText("");
            mEditVerifyCodeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏验证码
     */
    public void hideVerifyCodeLayout() {
        // Hiding the row makes needToInputVerifyCode return false, so checkVerifyElement passes
        // without a code.
        mVerifyEditText.setText("");
        mVerifyCodeView.setVisibility(GONE);
        mEditVerifyCodeLayout.setVisibility(GONE);
    }

    /**
     * 判断是否需要输入验证码
     */
    private boolean needToInputVerifyCode() {
        if (mEditVerifyCodeLayout != null) {
            // Visibility of the entry row is the only record of whether a captcha is currently
            // required.
            return mEditVerifyCodeLayout.getVisibility() == VISIBLE;
        }
        return false;
    }

    /**
     * 密码输入框中的密码
     */
    private String getPassword() {
        return mPswEditView.getText().toString();
    }

    /**
     * 验证码
     */
    private String getVerifyCode() {
        return mVerifyEditText.getText().toString();
    }

    /**
     * 校验密码格式、验证码及网络状态
     */
    public boolean isLoginElementValid() {
        // Checks run in order: empty, then length, then captcha, then network, and the first
        // failure returns with a toast. Lengths 6 to 16 pass, so 5 fails and 16 passes. If
        // getContext is null, it returns true without checking anything.
        String password = mPswEditView.getText().toString();

        Context context = getContext();
        if (context != null) {
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getContext(), R.string.uc_activity_register_password_empty, Toast.LENGTH_SHORT).show();
                mPswEditView.requestFocus();
                return false;
            } else if (password.length() < 6 || password.length() > 16) {
                Toast.makeText(getContext(), R.string.uc_activity_login_accountpwd_format_error, Toast.LENGTH_SHORT).show();
                mPswEditView.requestFocus();
                return false;
            }
            if (!checkVerifyElement()) {
                return false;
            }

            if (!UCNetInfoHelper.isConnectNet(getContext())) {
                Toast.makeText(getContext(), R.string.uc_dialog_net_error_content, Toast.LENGTH_SHORT).show();
                if (mBootVerifyPasswordCallBack != null) {
                    // Offline is also reported to the callback as a failure with netError true and
                    // no ticket.
                    mBootVerifyPasswordCallBack.onVerifyPasswordResult(false, true, null);
                }
                return false;
            }
        }
        return true;
    }

    public boolean checkVerifyElement() {
        // A hidden captcha row means nothing to check. A visible row with empty text fails.
        if (!needToInputVerifyCode()) {
            return true;
        } else if (TextUtils.isEmpty(getVerifyCode())) {
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, R.string.uc_login_verifycode_empty, Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            return true;
        }
    }

    public void onDestroy() {
        if (mVerifyCodeView != null) {
            // Releases the captcha bitmap held by the refresh view.
            mVerifyCodeView.recycleBmp();
        }

    }

    @Override
    public void onClick(View v) {
        // The click path checks only that the password is non-empty. The length, captcha and
        // network checks live in isLoginElementValid, which callers run separately.
        String password = mPswEditView.getText().toString();

        Context context = getContext();
        if (context != null) {
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(context, R.string.uc_activity_register_password_empty, Toast.LENGTH_SHORT).show();
                mPswEditView.requestFocus();
                return;
            }
            //显示密码校验中 的进度条
            final NearRotatingSpinnerDialog dialog = new NearRotatingSpinnerDialog(context);
            dialog.setTitle(R.string.check_password_progress_title);
            // The captcha text is sent even when the row is hidden, in which case it is an empty
            // string.
            mRequest = new UCBootVerifyPasswordRequest(mSSOID,
                    getPassword(), context.getPackageName(), getVerifyCode());
            // The spinner is shown in onReqStart and dismissed first thing in onReqFinish, so it
            // covers the whole request.
            UCDispatcherManager.getInstance().post(context, mRequest.getUrl(), mRequest.getRequestBody(), new UCRequestCallBack<UCCommonResponse<UCBootVerifyPasswordResult>>() {

                @Override
                public void onReqStart() {
                    dialog.show();
                }

                @Override
                public UCCommonResponse<UCBootVerifyPasswordResult> onReqLoading(byte[] bytResult) {
                    // Raw bytes become a typed response. A JSONException leaves data null after
                    // printing the stack trace.
                    return new UCCommonResponse<UCBootVerifyPasswordResult>() {
                        @Override
                        public UCBootVerifyPasswordResult parserData(JSONObject jsonObject) {
                            UCBootVerifyPasswordResult result = null;
                            try {
                                result = UCBootVerifyPasswordResult.parser(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return result;
                        }
                    }.parseNetworkResponse(bytResult);
                }

                @Override
                public void onReqFinish(UCCommonResponse<UCBootVerifyPasswordResult> result) {
                    dialog.dismiss();
                    if (result != null) {
                        if (result.isSuccess()) {
                            // A successful response with a non-empty sign is a completed check.
                            // Without a sign, the server is asking for a captcha or reporting a
                            // wrong password.
                            if (!TextUtils.isEmpty(result.data.sign)) {
                                // The returned sign must match the one this request expects. Only
                                // then is ticketNo passed on as success.
                                if (result.data.checkResultValidate(mRequest.getRequestCheckSign())) {
                                    // callback to parent
                                    if (mBootVerifyPasswordCallBack != null) {
                                        mBootVerifyPasswordCallBack.onVerifyPasswordResult(true, false, result.data.ticketNo);
                                    }
                                } else {
                                    // unmatched verified result would be treated as failure
                                    mBootVerifyPasswordCallBack.onVerifyPasswordResult(false, false, null);
                                    Log.d(TAG, "onClick onReqFinish fail!");
                                }
                            } else {
                                // A non-empty captcha image shows the entry row. Otherwise the row
                                // is hidden. Either way the attempt is reported as a failure
                                // without a ticket.
                                if (!TextUtils.isEmpty(result.data.base64Captcha)) {
                                    //需要输入验证码
                                    needToVerifyCode(result.data.base64Captcha);
                                } else {
                                    // 隐藏验证码输入框
                                    hideVerifyCodeLayout();
                                }
                                // fail
                                mBootVerifyPasswordCallBack.onVerifyPasswordResult(false, false, null);
                            }
                        } else {
                            // The server's error message is shown as a toast. If error is null,
                            // neither the callback nor a toast fires.
                            if (result.error != null) {
                                String toastStr = result.error.message;
                                // fail
                                mBootVerifyPasswordCallBack.onVerifyPasswordResult(false, false, null);
                                Log.d(TAG, "onClick onReqFinish message = " + toastStr);
                                Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A null response is split by connectivity: offline reports netError true,
                        // while online reports a plain failure and a retry toast.
                        boolean networkConnected = isNetworkConnected(getContext());
                        if (!networkConnected) {
                            if (mBootVerifyPasswordCallBack != null) {
                                // 断网时回调网络错误
                                mBootVerifyPasswordCallBack.onVerifyPasswordResult(false, true, null);
                            }
                        } else {
                            // fail
                            mBootVerifyPasswordCallBack.onVerifyPasswordResult(false, false, null);
                            Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    private static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            // Uses the application context. Any exception, such as a missing service, leaves the
            // result false.
            final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "isNetworkConnected e = " + e);
        }
        return result;
    }

    /**
     * 根据 SSOID 查询账户名并回调
     */
    private void updateAccountName() {
        Context context = getContext();
        // Posts the SSOID and package name. The result is used only if parsing and the request
        // both succeed.
        UCBootVerifyGetAccountNameRequest request = new UCBootVerifyGetAccountNameRequest(context, mSSOID,
                context.getPackageName());
        UCDispatcherManager.getInstance().post(context, request.getUrl(), request.getRequestBody(),
                new UCRequestCallBack<UCCommonResponse<UCBootVerifyGetAccountNameResult>>() {

                    @Override
                    public UCCommonResponse<UCBootVerifyGetAccountNameResult> onReqLoading(byte[] bytResult) {
                        return new UCCommonResponse<UCBootVerifyGetAccountNameResult>() {
                            @Override
                            public UCBootVerifyGetAccountNameResult parserData(JSONObject jsonObject) {
                                UCBootVerifyGetAccountNameResult result = null;
                                try {
                                    result = UCBootVerifyGetAccountNameResult.parser(jsonObject);
                                } catch (JSONException e) {
                                    Log.d("UCCommonResponse", "UCBootVerifyGetAccountNameResult  parser e = " + e);
                                }
                                return result;
                            }
                        }.parseNetworkResponse(bytResult);
                    }

                    // There is no progress UI for this lookup.
                    @Override
                    public void onReqStart() {
                    }

                    @Override
                    public void onReqFinish(UCCommonResponse<UCBootVerifyGetAccountNameResult> result) {
                        // Only a successful response with a non-empty name reaches
                        // onAccountNameChange. Failures are silent.
                        if (result != null && result.isSuccess()) {  //返回正确
                            if (!TextUtils.isEmpty(result.data.accountName)) {
                                if (mBootVerifyPasswordCallBack != null) {
                                    mBootVerifyPasswordCallBack.onAccountNameChange(result.data.accountName);
                                }
                            }
                        }
                    }
                });
    }

    public interface BootVerifyPasswordCallBack {
        /**
         * ticketNo is non-null only on the success path. netError is true only when the device is
         * offline.
         */
        void onVerifyPasswordResult(boolean success, boolean netError, String ticketNo);

        void onAccountNameChange(String accountName);

        /**
         * 输入密码框密码发生了变化
         */
        void afterPasswordTextChanged(Editable s);
    }

    /**
     * Stays null until setBootVerifyPasswordCallBack is called.
     */
    private BootVerifyPasswordCallBack mBootVerifyPasswordCallBack = null;

    public void setBootVerifyPasswordCallBack(BootVerifyPasswordCallBack bootVerifyPasswordCallBack) {
        mBootVerifyPasswordCallBack = bootVerifyPasswordCallBack;
    }

}
