/*
 * Lets the user confirm a remote power-on of a device. Once the privacy statement checkbox is
 * ticked, onConfirmClick creates a trace id and asks the view model for the lock screen status.
 * initData observes the view model's result, and onLockScreenStatus routes each code to one of
 * four outcomes: a progress dialog, a toast, RemoteOpenCompleteActivity through completeLauncher,
 * or account verification followed by a web page. Most branches then call viewModel.clearResult.
 * The retry extra from the completion page decides between clearing for another attempt and
 * finishing. authToken links the request, the trace reports and the cancellation of the current
 * attempt.
 */
package com.oplus.findphone.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.baseui.BaseActivity;
import com.coloros.galvetro.baseui.utils.FindCommonDialogHelper;
import com.coloros.findmyphone.net.oldbean.Result;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.scrollview.COUINestedScrollView;
import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.ViewModel.RemoteOpenInstructionsViewModel;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.util.CommonUtilities;

import app.net.bean.LockScreenStatusData;

import find.log.LogUtil2;

import java.util.HashMap;

import widget.EraseButtonWrapper;

import org.json.JSONObject;

import web.WebJumpHelper;
import web.UrlHelper;
import web.WebConstant;

import app.util2.SystemUtils;
import app.util2.ToastUtil;

import app.ui2.WindowInsetsUtil;
import app.ui2.SpanUtils;

import find.provider.FindProviders;

import trace.report.TraceReporter;

public class RemoteOpenInstructionsActivity extends BaseActivity {
    public static final String TAG = "RemoteOpenInstructionsActivity";
    /**
     * This path is appended to the base URL from WebConstant.getBaseUrl to open the privacy
     * statement page.
     */
    public static final String PRIVACY_STATEMENT_HTML_UTL = "/finddoc/heytapfindnewprivacystatement.html";
    public static final String EXTRA_DEVICE_ICON_URL = "extra_device_icon_url";
    /**
     * Boolean result extra that RemoteOpenCompleteActivity sets and onCompleteResult reads.
     */
    public static final String EXTRA_IS_TRY_AGAIN = "extra_is_try_again";
    /**
     * RemoteOpenCompleteActivity uses this key to read the code passed by openCompleteActivity.
     */
    public static final String EXTRA_RESULT_CODE = "extra_result_code";
    /**
     * Key of the JSON string in the lock screen password result, which onActivityResult parses.
     */
    private static final String EXTRA_RESULT_DATA = "extra_result_data";
    /**
     * This and the following PARAM_ keys are query parameter names that openRemoteBootPage adds to
     * the remote boot page URL.
     */
    private static final String PARAM_VERIFY_TYPE = "verify_type";
    private static final String PARAM_DEVICE_ID = "device_id";
    private static final String PARAM_DEVICE_NAME = "device_name";
    private static final String PARAM_TRACK_ID = "track_id";
    private static final String PARAM_ACCOUNT_VALIDATE_VERSION = "accountValidateVersion";
    private static final String PARAM_TICKET = "ticket";
    private static final String PARAM_SOURCE_ID = "source_id";
    private static final String PARAM_BACK_PRESS = "backPress";
    /**
     * onActivityResult matches this request code for the lock screen password result.
     */
    private static final int REQUEST_CODE_LOCK_SCREEN_PWD = 1000;
    /**
     * Passed to bindAccount as the string "1006".
     */
    private static final int CONTINUITY_PERMISSION_GROUP_ID_REMOTE_OPEN = 1006;
    public RemoteOpenInstructionsViewModel viewModel;
    public COUIToolbar toolbar;
    public ImageView deviceIcon;
    public COUITextView deviceNameView;
    public COUICheckBox agreeCheckBox;
    public COUITextView statementView;
    public EraseButtonWrapper buttonHelper;
    public COUIButton confirmButton;
    /**
     * Registered in onCreate, since registerForActivityResult must be called before the activity
     * is started. Every launch of RemoteOpenCompleteActivity goes through this launcher.
     */
    public ActivityResultLauncher<Intent> completeLauncher;
    public DeviceInfoNew deviceInfo;
    public AlertDialog progressDialog;
    /**
     * A new trace id is created on each confirm click that passes the checks. It is passed to
     * getLockScreenStatus and the trace reports, onProgressDismiss cancels with it, and it reaches
     * the web page parameters through verifyAccount.
     */
    public String authToken;
    public String deviceIconUrl;
    /**
     * A new trace id is created on each onResume, and it is used only for the page-open report.
     */
    public String sessionId;

    /**
     * This must run during onCreate, because registering after the activity has started makes
     * registerForActivityResult throw.
     */
    public final void registerCompleteLauncher() {
        completeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCompleteResult);
    }

    /**
     * For example, tapping retry on the completion page gives RESULT_OK with the extra set to
     * true, so this page stays and clearResult runs. Tapping ok, or any result without that extra,
     * finishes this page.
     */
    private void onCompleteResult(ActivityResult result) {
        LogUtil2.d(TAG, "CompleteLauncher resultCode:" + result.getResultCode());
        // 远程开机完成页返回，根据用户点击“退出”或者“重试”判断是否重新进行远程开机
        if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getBooleanExtra(EXTRA_IS_TRY_AGAIN, false)) {
            //重试：将结果清空，等待observer回调，重新请求
            viewModel.clearResult();
        } else {
            //直接退出页面
            finish();
        }
    }

    public final void bindDeviceInfo() {
        deviceNameView.setText(deviceInfo.deviceName);

        // The URL is loaded into the icon view and cropped to fill it; onCreate has already
        // ensured the URL is non-empty. skipMemoryCache(false) keeps Glide's default memory
        // caching.
        Glide.with(this).load(deviceIconUrl).centerCrop().skipMemoryCache(false).into(deviceIcon);
    }

    /**
     * 配置标题栏 Toolbar，根据状态栏高度调整顶部 margin，设置标题和返回按钮图标及点击事件。
     */
    public final void setupToolbar() {

        int statusBarHeight = SystemUtils.getStatusBarHeight(this);
        ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin = statusBarHeight;

        toolbar.setTitle(R.string.card_remote_open_title);
        toolbar.setNavigationIcon(R.drawable.ic_return_white);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackInvoked();
    }

    /**
     * 设置并渲染隐私声明文本，构建可点击区域并绑定点击事件，
     * 使得用户点击“隐私声明”时可触发相应操作。
     */
    public final void setupPrivacyStatement() {
        String privacyStatementText = getString(R.string.privacy_statement);
        String agreementStatementText = getString(R.string.remote_open_agreement_statement, privacyStatementText);
        // The clickable range is found using the same privacyStatementText that was formatted into
        // the agreement sentence, so the two strings must stay the same.
        CharSequence span = SpanUtils.setClickableSpanText(this, agreementStatementText, privacyStatementText, this::onPrivacyClick);

        SpanUtils.enableLinkMovement(statementView);
        statementView.setText(span);
    }

    private void onPrivacyClick(View v) {
        //避免重复点击
        if (CommonUtilities.isDebounced()) return;

        //隐私声明
        WebJumpHelper.jumpWebActivity(this, BaseWebExtActivity.class, WebConstant.getBaseUrl(this, PRIVACY_STATEMENT_HTML_UTL), "", true);
    }

    private void onConfirmClick(View v) {
        //避免重复点击
        if (CommonUtilities.isDebounced()) return;

        if (!agreeCheckBox.isChecked()) {
            //请同意隐私声明
            ToastUtil.showShortToastResId(this, R.string.agree_sos_hint);
            return;
        }

        //开始远程开机，生成唯一的 trackId 并上报埋点
        authToken = TraceReporter.remoteOpenTraceId();
        // Each new attempt replaces authToken, so a later cancel or verification uses the id of
        // the latest attempt.
        TraceReporter.reportToggle(true, authToken);

        //开始远程开机，先获取屏锁状态，
        //code 314 ，则显示进度对话框
        //code 305 / 308 / 318 / 319 / 320 / 998 / 999 ，则启动远程开机完成页
        //code 200 执行后续的账号二次校验逻辑
        viewModel.getLockScreenStatus(deviceInfo.deviceId, authToken, false);
    }

    /**
     * 初始化并配置窗口 Insets 监听，根据系统窗口插入调整布局 padding，
     * 使界面内容避开状态栏和导航栏区域，保持视觉内容完整可见。
     */
    public final void setupWindowInsets() {

        CoordinatorLayout rootLayout = findViewById(R.id.root);
        LinearLayoutCompat panelLayout = findViewById(R.id.layout_panel);
        COUINestedScrollView nestedScrollView = findViewById(R.id.nested_scroll_view);

        // Runs on every global layout pass, keeping the scroll view's bottom padding equal to the
        // panel's current height.
        panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustScrollPadding(panelLayout, nestedScrollView));

        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> applyNavigationBarInset(panelLayout, v, insets));
    }
    
    /**
     * For example, a panel 240 px tall sets the bottom padding to 240. Left, top and right padding
     * are forced to 0. The equality check skips setPadding when the padding already matches.
     */
    public static void adjustScrollPadding(LinearLayoutCompat panelLayout, COUINestedScrollView nestedScrollView) {
        int panelHeight = panelLayout.getHeight();
        if (nestedScrollView.getPaddingBottom() != panelHeight) {
            nestedScrollView.setPadding(0, 0, 0, panelHeight);
        }
    }
    
    /**
     * Uses the gesture bar height taken from the insets as the panel's bottom padding. The insets
     * are returned unchanged, so they are not consumed for other views.
     */
    private WindowInsetsCompat applyNavigationBarInset(LinearLayoutCompat panelLayout, View v, WindowInsetsCompat insets) {
        int bottomInset = WindowInsetsUtil.getGestureBarHeight(this, insets);
        LogUtil2.d(TAG, "panelLayout onApplyWindowInsets gestureBarHeight:" + bottomInset);
        if (panelLayout.getPaddingBottom() != bottomInset) {
            panelLayout.setPadding(0, 0, 0, bottomInset);
        }
        return insets;
    }

    public final void initData() {
        // Observing with the activity as lifecycle owner ties delivery of results to this
        // activity's lifecycle.
        viewModel.getResult().observe(this, this::onLockScreenStatus);
    }

    /**
     * 响应屏锁状态变更，根据不同业务状态码执行相应操作：
     * <ul>
     *     <li>200 触发账户校验并清空状态；</li>
     *     <li>305、308、318、319、320、998、999 转入结果页并清空；</li>
     *     <li>314 显示进度对话框，0 关闭进度对话框；</li>
     *     <li>其他状态提示错误信息并清空状态。</li>
     * </ul>
     *
     * @param result 包含状态码与数据的操作结果对象
     */
    private void onLockScreenStatus(Result result) {
        String resultCode = result.getCode();
        LogUtil2.d(TAG, "getLockScreenStatus result:" + result);
        // Codes 314 and 0 only toggle the progress dialog and do not clear the result. Every other
        // branch clears it after acting.
        switch (resultCode) {
            case "200":
                //需要进行账号二次校验
                verifyAccount((LockScreenStatusData) result.getData());
                viewModel.clearResult();
                break;
            case "305":
            case "308":
            case "318":
            case "319":
            case "320":
            case "998":
            case "999":
                //跳转远程开机完成页
                openCompleteActivity(deviceInfo, resultCode);
                viewModel.clearResult();
                break;
            // For example, a 314 shows the dialog and a later 0 hides it. The hide path removes
            // the dismiss listener first, so no cancel is sent.
            case "314":
                //正在获取屏锁状态
                setProgressDialogVisible(true);
                break;
            case "0":
                //关闭进度对话框
                setProgressDialogVisible(false);
                break;
            // This code has its own message, but like the default branch it only shows a toast and
            // clears the result.
            case "996":
                ToastUtil.showShortToastResId(this, R.string.card_remote_open_unsupport_huabanphone);
                viewModel.clearResult();
                break;
            default:
                //其他所有异常状态
                ToastUtil.showShortToastResId(this, R.string.card_remote_open_prepare_error);
                viewModel.clearResult();
                break;
        }
    }

    /**
     * 打开远程开机完成页 Activity，并传递设备信息与操作结果码。
     *
     * @param deviceInfoNew 需要传递的新设备信息对象
     * @param resultCode    远程开机操作对应的结果状态码字符串
     */
    public final void openCompleteActivity(DeviceInfoNew deviceInfoNew, String resultCode) {
        Intent intent = new Intent(this, RemoteOpenCompleteActivity.class);
        // This key literal must match the one RemoteOpenCompleteActivity reads. That activity does
        // not build its screen if this extra or the code is missing.
        intent.putExtra("device_info", deviceInfoNew);
        intent.putExtra(RemoteOpenInstructionsActivity.EXTRA_RESULT_CODE, resultCode);
        completeLauncher.launch(intent);
    }

    /**
     * 外部账户校验，调用外部接口，验证成功后进行远程开机
     */
    public final void verifyAccount(LockScreenStatusData initCallback) {
        // Copying the token into a local keeps the callbacks reporting against this attempt's id,
        // even if a later confirm click replaces authToken.
        String token = authToken;
        TraceReporter.reportStartEvent(token);
        FindProviders.getAccountProvider(this).bindAccount(this, false, false, String.valueOf(CONTINUITY_PERMISSION_GROUP_ID_REMOTE_OPEN), new IAccountProvider.VerifyCallback() {
            @Override
            public void onVerifyFailure(String code, String msg) {
                FindResult findResult = FindResult.ERROR_REMOTE_OPEN_ACCOUNT_VERIFY.copy();
                String subErrMsg = "onVerifyFail code:" + code + ", msg:" + msg;
                findResult.setSubErrMsg(subErrMsg);
                TraceReporter.reportFailure(findResult, token);
                LogUtil2.d(TAG, subErrMsg);
                // Failure and cancel both keep this page open and clear the result again. Success
                // opens the web page instead.
                viewModel.clearResult();
            }

            @Override
            public void onVerifyCancel() {
                FindResult findResult = FindResult.ERROR_REMOTE_OPEN_ACCOUNT_VERIFY.copy();
                findResult.setSubErrMsg("onVerifyCancel");
                TraceReporter.reportFailure(findResult, token);
                LogUtil2.d(TAG, "onVerifyCancel");
                viewModel.clearResult();
            }

            @Override
            public void onVerifySuccess(String ticket) {
                LogUtil2.d(TAG, "onVerifySuccess");
                TraceReporter.reportFailure(FindResult.SUCCESS.copy(), token);
                openRemoteBootPage(initCallback, ticket, token);
            }
        });
    }

    /**
     * 启动远程开机流程：
     * 生成包含校验信息、设备信息等参数的 WebView URL，
     * 跳转到远程开机页面进行实际引导操作。
     *
     * @param initCallback 初始化回调，包含校验相关数据
     * @param ticket       校验票据，用于后续操作凭证
     * @param token        业务唯一 token，用于链路追踪
     */
    public final void openRemoteBootPage(LockScreenStatusData initCallback, String ticket, String token) {
        // The parameters are verifyType from the lock screen data, the device id and name, the
        // trace token, version 1, the ticket, source "0" and backPress true. They are appended as
        // query parameters to this URL.
        String url = WebConstant.getBaseUrl(this, "/find/findremoteboot.html");
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_VERIFY_TYPE, initCallback.verifyType);
        params.put(PARAM_DEVICE_ID, deviceInfo.deviceId);
        params.put(PARAM_DEVICE_NAME, deviceInfo.deviceName);
        params.put(PARAM_TRACK_ID, token);
        params.put(PARAM_ACCOUNT_VALIDATE_VERSION, 1);
        params.put(PARAM_TICKET, ticket);
        params.put(PARAM_SOURCE_ID, "0");
        params.put(PARAM_BACK_PRESS, true);
        WebJumpHelper.jumpWebActivity(this, BaseWebExtActivity.class, UrlHelper.appendParams(url, params), "", false, true, null, true);
    }

    /**
     * 设置进度对话框可见性，可见时创建并监听关闭行为，
     * 隐藏时取消监听并关闭对话框。
     *
     * @param visible 是否显示进度对话框
     */
    public final void setProgressDialogVisible(boolean visible) {
        if (visible) {
            // Returning here keeps a repeated 314 from opening a second dialog on top of the
            // first.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            progressDialog = FindCommonDialogHelper.factory.createProgressDialogBuilder(this).show();
            // Any dismiss that does not go through the hide branch or onDestroy, such as the user
            // closing the dialog, reaches onProgressDismiss and cancels the request.
            progressDialog.setOnDismissListener(this::onProgressDismiss);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setOnDismissListener(null);
                progressDialog.dismiss();
            }
        }
    }

    private void onProgressDismiss(DialogInterface dialog) {
        // 获取屏锁状态请求取消
        viewModel.cancelRequest(authToken);
    }

    /**
     * 埋点上报：页面打开事件
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning from the completion page or the web page resumes this activity, so each return
        // creates a new id and reports the page open again.
        sessionId = TraceReporter.remoteOpenTraceId();
        TraceReporter.reportOpen(sessionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //输入屏锁密码
        if (REQUEST_CODE_LOCK_SCREEN_PWD == requestCode) {
            if ((RESULT_OK == resultCode) && (data != null)) {
                String resultData = data.getStringExtra(EXTRA_RESULT_DATA);
                LogUtil2.d(TAG, "lock screen pwd verification result, resultData:" + resultData);
                if (!TextUtils.isEmpty(resultData)) {
                    try {
                        JSONObject jsonObj = new JSONObject(resultData);
                        String trackId = jsonObj.optString("trackId");
                        String code = jsonObj.optString("code");
                        String codeMsg = jsonObj.optString("codeMsg");
                        String actionType = jsonObj.optString("actionType");
                        String deviceId = jsonObj.optString("deviceId");
                        // Only the actionType "tryAgain" keeps the page open and clears the
                        // result; any other value finishes.
                        if ("tryAgain".equals(actionType)) {
                            //重置屏锁状态，将重新请求远程开机状态
                            viewModel.clearResult();
                        } else {
                            finish();
                        }
                        return;
                    } catch (Exception e) {
                        LogUtil2.d(TAG, e.getMessage());
                    }
                }
            }
            // Every path that does not return inside the try reaches this finish: a non-OK result,
            // missing data, an empty string or JSON that fails to parse.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            deviceInfo = intent.getParcelableExtra("device_info");
            deviceIconUrl = intent.getStringExtra(EXTRA_DEVICE_ICON_URL);
        }

        // Both extras are required. Finishing here means no views, launcher, view model or
        // observer are set up.
        if (deviceInfo == null || TextUtils.isEmpty(deviceIconUrl)) {
            LogUtil2.e(TAG, "onCreate fail: deviceInfoNew is null");
            finish();
            return;
        }

        setContentView(R.layout.activity_remote_open_instructions_container);

        toolbar = findViewById(R.id.toolbar);
        deviceIcon = findViewById(R.id.tv_device_icon);
        deviceNameView = findViewById(R.id.tv_device_name);
        agreeCheckBox = findViewById(R.id.cb_agree);
        statementView = findViewById(R.id.tv_statement);
        confirmButton = findViewById(R.id.confirm_button);

        // Left null when onCreate finishes early, which is what the null checks in
        // onConfigurationChanged and onDestroy handle.
        buttonHelper = new EraseButtonWrapper(confirmButton, EraseButtonWrapper.TYPE_LARGE);

        // Scoped to this activity, so the same view model and its observed result are kept across
        // configuration recreation.
        viewModel = new ViewModelProvider(this).get(RemoteOpenInstructionsViewModel.class);

        // 初始注册完成页返回
        registerCompleteLauncher();

        // 设置标题栏
        setupToolbar();

        // 设置窗口 insets 监听
        setupWindowInsets();

        // 设置隐私声明文本
        setupPrivacyStatement();

        // 绑定设备信息
        bindDeviceInfo();

        // 观察 viewModel 回调
        initData();

        // 确认并同意按钮点击
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (buttonHelper != null) {
            buttonHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (buttonHelper != null) {
            buttonHelper.release();
        }
        // The listener is removed before dismissing, so closing the dialog during destroy does not
        // send a cancel to the view model through onProgressDismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

}
