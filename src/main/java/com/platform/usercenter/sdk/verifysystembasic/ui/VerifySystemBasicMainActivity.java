/*
 * Forwards one verify request to the web page and relays its answer. onCreate reads the caller's
 * Messenger and parameters from the intent, builds the page URL from the request and starts the
 * page for a result. onActivityResult turns the page's JSON, or its absence, into an
 * InnerVerifyResultData and sends it through SendMsgUtil with the request's business id, request
 * code and operate type. Each path ends by finishing the activity.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient;
import com.platform.usercenter.sdk.verifysystembasic.utils.Constant;
import com.platform.usercenter.sdk.verifysystembasic.utils.SendMsgUtil;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * Entry of the in-process verify flow. It opens the verify web page (VerifySysWebExtActivity, full
 * screen or as a panel) for the request it was started with; when the page ends it sends the page's
 * result to the caller's Messenger and closes.
 */
public class VerifySystemBasicMainActivity extends AppCompatActivity {

    private static final String TAG = "VerifySystemBasicMainActivity";
    public static final String TEENAGE_TYPE = "TEENAGE_TYPE";
    public static final int REQUEST_VERIFY_PAGE = 1001;
    /** The result code the verify page sets with its result. */
    public static final int RESULT_CODE_PAGE = 145;
    /** The verify web page activity (com.platform.usercenter.sdk.verifysystembasic.ui.webview). */
    public static final String WEB_PAGE_ACTIVITY =
            "com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity";

    private Messenger messenger;
    private VerifyBusinessParamConfig param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Messenger and param are read before the saved-state check so that a recreated instance
        // still has them when the page's result arrives.
        messenger = getIntent().getParcelableExtra(Constant.KEY_MESSENGER);
        param = getIntent().getParcelableExtra(Constant.KEY_VERIFY_PARAM);
        // On recreation the page was already started by the earlier instance, so starting it again
        // would open a second page; its result still comes to onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        if (param == null) {
            UCLogUtil.e(TAG, "no verify param");
            // With no request the caller still gets a failed result, with a null business id and
            // request code and the fixed operate type VERIFY_TYPE.
            SendMsgUtil.INSTANCE.sendVerifyResultMessage(messenger,
                    new InnerVerifyResultData(Constant.VERIFY_RESULT_CODE_FAILED, "verify param is null"),
                    null, null, "VERIFY_TYPE");
            finish();
            return;
        }
        Intent page = new Intent().setComponent(new ComponentName(this, WEB_PAGE_ACTIVITY));
        page.putExtra("key_web_url", pageUrl(param));
        // Panel mode is passed on from the starting intent and is false when absent.
        page.putExtra("key_is_panel", getIntent().getBooleanExtra("key_is_panel", false));
        page.putExtra("key_open_sdk", OpenSdkClient.get().isOpen());
        page.putExtra("key_brand", OpenSdkClient.get().getCurBrand());
        page.putExtra("key_defaultToDeviceProtectedStorage", true);
        page.putExtra(Constant.KEY_MESSENGER, messenger);
        startActivityForResult(page, REQUEST_VERIFY_PAGE);
    }

    /** The verify page of the account H5 host, for the request's scene. */
    private static String pageUrl(VerifyBusinessParamConfig request) {
        // appendEncodedPath adds the page path as is, while each query value is encoded. A request
        // with operateType TEENAGE_TYPE and no businessId gets teenage/verify.html?businessId=&...
        // because nonNull turns null into an empty value.
        return Uri.parse(AccountUrlProvider.H5_STATIC_URL).buildUpon()
                .appendEncodedPath(TEENAGE_TYPE.equals(request.operateType) ? "teenage/verify.html" : "verify/index.html")
                .appendQueryParameter("businessId", nonNull(request.businessId))
                .appendQueryParameter("appId", nonNull(request.appId))
                .appendQueryParameter("requestCode", nonNull(request.requestCode))
                .appendQueryParameter("operateType", nonNull(request.operateType))
                .build().toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored, and the activity stays open.
        if (requestCode != REQUEST_VERIFY_PAGE) {
            return;
        }
        String resultJson = data == null ? null : data.getStringExtra("key_verifyResult");
        InnerVerifyResultData result;
        // The page sets 145 with its result; anything else (backed out, no result) is a cancel.
        if (resultCode == RESULT_CODE_PAGE && !TextUtils.isEmpty(resultJson)) {
            try {
                result = new Gson().fromJson(resultJson, InnerVerifyResultData.class);
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
                // Malformed JSON becomes a failed result carrying the parse error's message rather
                // than a cancel.
                result = new InnerVerifyResultData(Constant.VERIFY_RESULT_CODE_FAILED, e.getMessage());
            }
        } else {
            // A cancel uses the cancel code as both code and message, with a null ticket and the
            // cancel flag set.
            result = new InnerVerifyResultData(Constant.VERIFY_RESULT_CODE_CANCEL,
                    Constant.VERIFY_RESULT_CODE_CANCEL, new InnerVerifyResultData.Data(null, true));
        }
        // Each request field falls back to null when param is absent.
        SendMsgUtil.INSTANCE.sendVerifyResultMessage(messenger, result,
                param == null ? null : param.businessId,
                param == null ? null : param.requestCode,
                param == null ? null : param.operateType);
        finish();
    }
}
