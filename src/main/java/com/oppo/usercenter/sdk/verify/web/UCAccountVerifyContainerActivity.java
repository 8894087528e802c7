/*
 * Transparent relay activity that runs a safety verification for a caller and reports the outcome
 * through the caller's Messenger. initData2 reads the request entity and user token, then asks for
 * any missing phone-state or SMS permission before checkSafeVerifyStatus posts a status query. If
 * the token is already verified, requestTicket fetches a ticket whose number is returned as a
 * success. Otherwise requestAccountVerification obtains a URL and openWebVerify hands the flow to
 * the web activity. Every failure path sends a failed or token-invalid result and closes the
 * activity, and all paths share resultEntity.
 */
package com.oppo.usercenter.sdk.verify.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.heytap.usercenter.helper.UCNetInfoHelper;
import com.oppo.usercenter.sdk.UCVerifyResultEntity;
import com.oppo.usercenter.sdk.UCVerifyResultHelper;
import com.oppo.usercenter.sdk.verify.web.protocol.status.SafeVerifyStatusRequest;
import com.oppo.usercenter.sdk.verify.web.protocol.status.SafeVerifyStatusResult;
import com.oppo.usercenter.sdk.verify.web.protocol.ticket.TicketRequest;
import com.oppo.usercenter.sdk.verify.web.protocol.ticket.TicketResult;
import com.oppo.usercenter.sdk.verify.web.protocol.verification.AccountVerificationRequest;
import com.oppo.usercenter.sdk.verify.web.protocol.verification.AccountVerificationResult;
import com.oppo.usercenter.sdk.verify.web.util.StatusBarHelper;
import com.platform.usercenter.sdk.UCVerifyActivityCompat;
import com.platform.usercenter.sdk.UCVerifyRequestEntity;
import com.platform.usercenter.sdk.verify.UCSafeVerificationConstant;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全认证中转Activity
 */
public class UCAccountVerifyContainerActivity extends AppCompatActivity {

    private static final String TAG = "UCAccountVerifyContainerActivity";
    /**
     * Shared outcome object: created as a default failed result in initData2, tagged with the
     * caller's requestCode and operateKey, and mutated by whichever path ends the flow.
     */
    private UCVerifyResultEntity resultEntity;
    private UCVerifyRequestEntity requestEntity;
    /**
     * The caller's reply channel, taken from requestEntity. It stays null when the request entity
     * could not be read, and then results are only logged.
     */
    private Messenger messenger;
    /**
     * Created only after parameter validation passes, so it is null on the early-failure path.
     */
    private NearRotatingSpinnerDialog loadingDialog;

    // 安全标识
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity onCreate() start.");
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, R.color.uc_transparent);
        initData2();
    }

    private void initData2() {
        UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity initData() start.");
        // Every early exit starts from a default unsuccessful result with code FAILED, so each
        // exit has an entity to send.
        resultEntity = new UCVerifyResultEntity("", "", false, getString(R.string.uc_safe_verification_validate_result_cancel), "", "VERIFY_RESULT_CODE_FAILED");
        // If the request extra cannot be read, the exception is logged and requestEntity stays
        // null; the check below turns that into a failure callback.
        try {
            Intent intent = getIntent();
            requestEntity = intent.getParcelableExtra("KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST");
        } catch (Exception e) {
            UCLogUtil.e(TAG, e.getMessage());
        }

        // 传入的参数
        Intent contentIntent = getIntent();
        userToken = contentIntent.getStringExtra(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_USER_TOKEN);

        // 传入参数校验
        if (requestEntity == null || TextUtils.isEmpty(userToken)) {
            // When the entity exists but the token is empty, its messenger is still used so the
            // caller hears about the bad parameters; with no entity there is no channel at all.
            if (requestEntity != null) {
                messenger = requestEntity.messenger;
            }
            UCVerifyResultHelper.sendThirdCallbackFailedMsg("传入参数错误", resultEntity, messenger);
            finishActivity();
            return;
        }
        // 初始化resultEntity
        resultEntity.requestCode = requestEntity.requestCode;
        resultEntity.operateKey = requestEntity.operateKey;
        messenger = requestEntity.messenger;
        loadingDialog = new NearRotatingSpinnerDialog(this);
        loadingDialog.setTitle(R.string.uc_widget_error_loading_tip);
        // The dialog cannot be cancelled by the user while a request is in flight; only the
        // handlers or onDestroy dismiss it.
        loadingDialog.setCancelable(false);
        List<String> permissions = new ArrayList<>();

        // 检查权限
        if (UCVerifyActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity add READ_PHONE_STATE.");
        }
        if (UCVerifyActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_SMS);
            UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity add READ_SMS.");
        }
        // Only permissions not yet granted are collected. With none missing the status check
        // starts at once; otherwise the system dialog is shown and onRequestPermissionsResult
        // resumes the flow.
        if (permissions.size() == 0) {
            // 所有权限均已获取到
            checkSafeVerifyStatus();
        } else {
            // 申请系统权限，跳转到系统授权page
            UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity requestPermissions.");
            // Request code 100101 must match the check in onRequestPermissionsResult, or the flow
            // ends as a failure there.
            UCVerifyActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 100101);
        }
    }

    /**
     * 获取当前安全标识的认证状态
     */
    private void checkSafeVerifyStatus() {
        UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity getSafeVerifyStatus() start.");

        // 网络校验
        if (!UCNetInfoHelper.isConnectNet(this)) {
            UCVerifyResultHelper.sendThirdCallbackFailedMsg(getString(R.string.uc_dialog_net_error_content), resultEntity, messenger);
            finishActivity();
            return;
        }
        // The status query is keyed by the user token, the caller's operateKey and appId, and this
        // app's package name.
        SafeVerifyStatusRequest request = new SafeVerifyStatusRequest(userToken, requestEntity.operateKey, requestEntity.appId, getPackageName());
        UCDispatcherManager.getInstance().post(this, request.getUrl(), request.getRequestBody(), safeVerifyStatusCallback());
    }

    /**
     * 安全标识的认证状态回调
     */
    private UCRequestCallBack safeVerifyStatusCallback() {
        return new UCRequestCallBack() {
            @Override
            public void onReqStart() {
                // The dialog shown here stays up through a verified or unverified answer, and is
                // dismissed only when the flow ends here or the activity is destroyed.
                loadingDialog.show();
            }

            @Override
            public Object onReqLoading(byte[] data) {
                // Raw bytes become a UCCommonResponse. A JSONException inside parse leaves data
                // null, which handleSafeVerifyStatus treats as a failure.
                return new UCCommonResponse<SafeVerifyStatusResult>() {
                    @Override
                    public SafeVerifyStatusResult parserData(final JSONObject json) {
                        return parseStatusData(json);
                    }

                    public SafeVerifyStatusResult parseStatusData(JSONObject json) {
                        SafeVerifyStatusResult data = null;
                        try {
                            data = SafeVerifyStatusResult.parse(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                }.parseNetworkResponse(data);
            }

            @Override
            public void onReqFinish(Object result) {
                // The cast relies on onReqLoading above returning this exact response type.
                handleResponse((UCCommonResponse<SafeVerifyStatusResult>) result);
            }

            public void handleResponse(UCCommonResponse<SafeVerifyStatusResult> response) {
                handleSafeVerifyStatus(response);
            }

        };
    }

    /**
     * 处理安全标识认证状态的查询结果
     */
    private void handleSafeVerifyStatus(UCCommonResponse<SafeVerifyStatusResult> response) {
        // Default failure text, kept when the response is null or carries no error object.
        String dialogText = getString(R.string.uc_dialog_net_error_title);
        if (response != null) {
            final SafeVerifyStatusResult statusEntity = response.data;
            // A success with data branches on verified: true requests a ticket using the status
            // resultCode, and false starts account verification. Either way the loading dialog
            // stays up.
            if (response.isSuccess() && statusEntity != null) {
                if (statusEntity.verified) {
                    /*已认证，获取ticket*/
                    requestTicket(statusEntity.resultCode);
                } else {
                    /*未认证，发起账号验证*/
                    requestAccountVerification();
                }
                return;
            }
            // Here the token codes are checked only when an error object exists. Codes 3031 and
            // 3040 end as token-invalid; any other error becomes "message, code", for example
            // "busy, 5001".
            if (response.error != null) {
                // 判断是否是Token失效
                if (String.valueOf(3031).equals(response.getCode()) || String.valueOf(3040).equals(response.getCode())) {
                    loadingDialog.dismiss();
                    UCVerifyResultHelper.sendThirdCallbackTokenInvalidMsg(getString(R.string.uc_safe_verification_validate_result_token_invalid), resultEntity, messenger);
                    finishActivity();
                    return;
                }
                // 取错误信息
                dialogText = response.getMessage() + ", " + response.getCode();
            }
        }
        // Every other case ends as a failed result, including a null response and a success
        // without data.
        loadingDialog.dismiss();
        UCVerifyResultHelper.sendThirdCallbackFailedMsg(dialogText, resultEntity, messenger);
        finishActivity();
    }


    private void requestAccountVerification() {
        if (!UCNetInfoHelper.isConnectNet(this)) {
            UCVerifyResultHelper.sendThirdCallbackFailedMsg(getString(R.string.uc_dialog_net_error_content), resultEntity, messenger);
            finishActivity();
            return;
        }
        // The environment flag is read once and passed to both the request and the callback, so
        // the web URL is built for the same environment the request used.
        final boolean isExp = UCRuntimeEnvironment.sIsExp;
        final AccountVerificationRequest request = new AccountVerificationRequest("accountVerification", isExp, userToken);
        UCDispatcherManager.getInstance().post(this, request.getUrl(), request.getRequestBody(), accountVerificationCallback(isExp));
    }


    private UCRequestCallBack accountVerificationCallback(final boolean isExp) {
        return new UCRequestCallBack() {
            @Override
            public void onReqStart() {

            }

            @Override
            public Object onReqLoading(byte[] data) {
                return new UCCommonResponse<AccountVerificationResult>() {
                    @Override
                    public AccountVerificationResult parserData(final JSONObject json) {
                        return parseVerificationData(json);
                    }

                    public AccountVerificationResult parseVerificationData(JSONObject json) {
                        AccountVerificationResult data = null;
                        try {
                            data = AccountVerificationResult.parse(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                }.parseNetworkResponse(data);
            }

            @Override
            public void onReqFinish(Object result) {
                handleResponse((UCCommonResponse<AccountVerificationResult>) result);
            }

            public void handleResponse(UCCommonResponse<AccountVerificationResult> response) {
                handleAccountVerification(response, isExp);
            }


        };
    }

    private void handleAccountVerification(UCCommonResponse<AccountVerificationResult> response, boolean isExp) {
        String dialogText = getString(R.string.uc_dialog_net_error_title);
        if (response != null) {
            final AccountVerificationResult statusEntity = response.data;
            // Success needs data and a non-empty url; anything less falls through to the token and
            // error checks below.
            if (response.isSuccess() && statusEntity != null && !TextUtils.isEmpty(statusEntity.url)) {
                // 启动H5验证
                HashMap<String, String> headerMap = new HashMap<>();
                // This single header flag is passed into buildWebUrl along with isExp.
                headerMap.put("key_not_call_on_page_finished", "true");
                String webUrl = statusEntity.buildWebUrl(isExp, headerMap);
                // openWebVerify finishes this activity without sending a result, because the web
                // activity receives the messenger and reports the result itself.
                openWebVerify(webUrl);
                return;
            }
            // 判断是否是Token失效
            if (String.valueOf(3031).equals(response.getCode()) || String.valueOf(3040).equals(response.getCode())) {
                loadingDialog.dismiss();
                UCVerifyResultHelper.sendThirdCallbackTokenInvalidMsg(getString(R.string.uc_safe_verification_validate_result_token_invalid), resultEntity, messenger);
                finishActivity();
                return;
            }
            // 取错误信息
            if (response.error != null) {
                dialogText = response.getMessage() + ", " + response.getCode();
            }
        }
        loadingDialog.dismiss();
        UCVerifyResultHelper.sendThirdCallbackFailedMsg(dialogText, resultEntity, messenger);
        finishActivity();
    }

    @SuppressWarnings("unchecked")
    private void requestTicket(String resultCode) {
        // This callback shows the loading dialog again on start, although it is normally still
        // showing from the status request.
        UCRequestCallBack callback = new UCRequestCallBack() {
            @Override
            public void onReqStart() {
                loadingDialog.show();
            }

            @Override
            public Object onReqLoading(byte[] data) {
                return new UCCommonResponse<TicketResult>() {
                    @Override
                    public TicketResult parserData(final JSONObject json) {
                        return parseTicketData(json);
                    }

                    public TicketResult parseTicketData(JSONObject json) {
                        TicketResult data = null;
                        try {
                            data = TicketResult.parse(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                }.parseNetworkResponse(data);

            }

            @Override
            public void onReqFinish(Object result) {
                handleResponse((UCCommonResponse<TicketResult>) result);
            }

            public void handleResponse(UCCommonResponse<TicketResult> response) {
                handleTicketResponse(response);
            }


        };

        // The ticket request uses the resultCode returned by the status query, not the caller's
        // requestCode.
        TicketRequest request = new TicketRequest(resultCode, userToken);
        UCDispatcherManager.getInstance().post(this, request.getUrl(), request.getRequestBody(), callback);
    }

    private void handleTicketResponse(UCCommonResponse<TicketResult> response) {
        String dialogText = getString(R.string.uc_dialog_net_error_title);
        // The dialog is dismissed before branching, because every branch below ends the activity.
        loadingDialog.dismiss();
        if (response != null) {
            final TicketResult ticketData = response.data;
            if (response.isSuccess() && ticketData != null) {
                // 验证成功
                if (!TextUtils.isEmpty(ticketData.ticketNo)) {
                    resultEntity.ret = ticketData.ticketNo;
                    resultEntity.success = true;
                    resultEntity.resultInfo = "Success";
                    resultEntity.resultCode = "VERIFY_RESULT_CODE_SUCCESS";
                    UCVerifyResultHelper.sendThirdCallbackMsg(resultEntity, messenger);
                    finishActivity();
                    return;
                }
                // ticketNo为空
                dialogText = "ticketNo is empty";
            } else if (response.error != null) {
                // 判断是否是Token失效
                if (String.valueOf(3031).equals(response.getCode()) || String.valueOf(3040).equals(response.getCode())) {
                    UCVerifyResultHelper.sendThirdCallbackTokenInvalidMsg(getString(R.string.uc_safe_verification_validate_result_token_invalid), resultEntity, messenger);
                    finishActivity();
                    return;
                }
                // 取错误信息
                dialogText = response.getMessage() + ", " + response.getCode();
            }
        }
        // 回调第三方,ticketNo获取失败
        UCVerifyResultHelper.sendThirdCallbackFailedMsg(dialogText, resultEntity, messenger);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-failure path, where the dialog was never created.
        // Dismissing here also closes the dialog left showing when openWebVerify hands off.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity onDestroy() start.");
    }

    private void finishActivity() {
        finish();
        // 高于android M的版本设置退出动画
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_push_down_exit_activitydialog);
        }
    }

    private void openWebVerify(String url) {
        // The request entity is rebuilt with the same messenger and caller fields, so the web
        // activity can report directly to the caller.
        UCVerifyRequestEntity verifyRequestEntity = new UCVerifyRequestEntity(
                messenger,
                requestEntity.operateKey,
                requestEntity.requestCode,
                requestEntity.appId,
                requestEntity.verifyInDialog
        );
        Intent intent = new Intent();
        intent.setClass(this, UCAccountVerifyWebActivity.class);
        intent.putExtra(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_USER_TOKEN, userToken);
        intent.putExtra(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_INIT_URL, url);
        intent.putExtra("KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST", verifyRequestEntity);
        startActivity(intent);
        // Here the custom animation is applied on every API level, unlike in finishActivity.
        overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_push_down_exit_activitydialog);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UCLogUtil.e(TAG, "UCAccountVerifyContainerActivity onRequestPermissionsResult() size = " + permissions.length);
        // Any result for request 100101 resumes the status check; a different request code ends
        // the flow with a failed result.
        if (requestCode == 100101) {
            checkSafeVerifyStatus();
        } else {
            UCVerifyResultHelper.sendThirdCallbackFailedMsg("onRequestPermissionsResult internal exception.", resultEntity, messenger);
            finishActivity();
        }
    }
}
