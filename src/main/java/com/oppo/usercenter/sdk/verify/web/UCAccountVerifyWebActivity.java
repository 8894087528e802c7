/*
 * Hosts a secure-verification web page and turns its outcome into a result message sent back
 * through the caller's Messenger. onCreate styles the window and toolbar, then reads the request
 * entity and user token from the launching intent. If either is missing it reports failure and
 * finishes; otherwise it copies request fields into the result entity and adds
 * UCFragmentSecurityWebView with the same extras. The fragment reports back through
 * VerifyResultCallback, and back or cancel presses are offered to the fragment before a cancel
 * message is sent. Country-code picker results are relayed to the page as a local broadcast.
 */
package com.oppo.usercenter.sdk.verify.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oppo.usercenter.sdk.UCVerifyResultEntity;
import com.oppo.usercenter.sdk.UCVerifyResultHelper;
import com.oppo.usercenter.sdk.verify.web.util.DayNightChecker;
import com.oppo.usercenter.sdk.verify.web.util.StatusBarHelper;
import com.oppo.usercenter.sdk.verify.web.country.SupportCountriesProtocol;
import com.platform.usercenter.sdk.UCVerifyRequestEntity;
import com.platform.usercenter.sdk.verify.UCSafeVerificationConstant;
import com.platform.usercenter.tools.log.UCLogUtil;

public class UCAccountVerifyWebActivity extends BaseModActionbarActivity implements VerifyResultCallback {

    private static final String TAG = "UCAccountVerifyWebActivity";
    /**
     * Set only in showWebFragment, so it stays null if argument handling finished the activity
     * early.
     */
    private UCFragmentSecurityWebView webFragment;
    /**
     * Created as a failed result carrying the cancel text and VERIFY_RESULT_CODE_FAILED, so it
     * already holds a failure outcome before the page reports anything; onVerifyResult overwrites
     * its fields on success.
     */
    private UCVerifyResultEntity resultEntity;

    /**
     * Caller's reply channel, copied from the request entity; it stays null when the request is
     * missing.
     */
    private Messenger messenger;
    private String appId;
    private String safeUserToken;
    private UCVerifyRequestEntity requestEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, R.color.nx_status_bar_color);
        setContentView(R.layout.uc_activity_safe_main_layout);

        setupToolbar();
        applyStatusBarColor(this);
        // Runs after setContentView because showWebFragment adds the fragment into
        // activity_safe_main_frame_layout from that layout.
        handleIntentArguments();
    }

    private void setupToolbar(){
        hideHomeSpace();
        setLeftMenuText(R.string.uc_safe_verification_cancel);
    }

    private void applyStatusBarColor(Context context){
        StatusBarHelper.applyStatusBarStyle(getWindow(), DayNightChecker.isNightMode(context) );
    }

    private void handleIntentArguments(){
        resultEntity = new UCVerifyResultEntity("", "", false, getString(R.string.uc_safe_verification_validate_result_cancel),"", "VERIFY_RESULT_CODE_FAILED");
        requestEntity = getIntent().getParcelableExtra("KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST");

        safeUserToken = getIntent().getStringExtra(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_USER_TOKEN);
        // Both the request and a non-empty token are required. When the request itself is null,
        // the reply goes through the messenger field, which is still null at this point; otherwise
        // it goes through the request's own messenger.
        if (requestEntity == null|| TextUtils.isEmpty(safeUserToken)) {
            UCVerifyResultHelper.sendThirdCallbackFailedMsg("传入参数错误", resultEntity, requestEntity != null ? requestEntity.messenger : messenger);
            finish();
            return;
        }else {
            // Copied so every later result carries the caller's request code and operate key.
            resultEntity.requestCode= requestEntity.requestCode;
            resultEntity.operateKey= requestEntity.operateKey;
            messenger= requestEntity.messenger;
            appId= requestEntity.appId;
        }
        showWebFragment();
    }

    private void showWebFragment() {
        // The initial URL is passed through unchecked; the fragment receives it along with the
        // same request, token and a default title.
        String url=getIntent().getStringExtra(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_INIT_URL);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST",requestEntity);
        bundle.putString(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_INIT_URL,url);
        bundle.putString(UCSafeVerificationConstant.INTENT_EXTRA_WEB_VIEW_DEFAULT_TITLE,getString(R.string.safe_verification_tile));
        bundle.putString(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_USER_TOKEN, safeUserToken);
        webFragment = UCFragmentSecurityWebView.newInstance(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_safe_main_frame_layout, webFragment);
        transaction.commit();

    }

    @Override
    public void onVerifyResult(final boolean result, final String ticketNo, final String message) {
        if (result) {
            resultEntity.success=true;
            resultEntity.resultMsg="Success";
            resultEntity.ticketNo=ticketNo;
            resultEntity.resultCode="VERIFY_RESULT_CODE_SUCCESS";
            UCVerifyResultHelper.sendThirdCallbackMsg(resultEntity, messenger);
        } else {
            if ("VERIFY_RESULT_CODE_TOKEN_INVALID".equals(message)) {
                UCVerifyResultHelper.sendThirdCallbackTokenInvalidMsg(getString(R.string.uc_safe_verification_validate_result_token_invalid), resultEntity, messenger);
            } else if ("VERIFY_RESULT_CODE_CANCEL".equals(message)) {
                UCVerifyResultHelper.sendThirdCallbackCancelMsg(getString(R.string.uc_safe_verification_validate_result_cancel), resultEntity, messenger);
            } else {
                UCVerifyResultHelper.sendThirdCallbackFailedMsg(message, resultEntity, messenger);
            }
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home||item.getItemId() == R.id.action_cancel) {
            if(!isWebViewBackHandled()) {
                UCVerifyResultHelper.sendThirdCallbackCancelMsg(getString(R.string.uc_safe_verification_validate_result_cancel), resultEntity, messenger);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        if(!isWebViewBackHandled()) {
            UCVerifyResultHelper.sendThirdCallbackCancelMsg(getString(R.string.uc_safe_verification_validate_result_cancel), resultEntity, messenger);
            super.onBackPressed();
        }
    }

    @Override
    public void configureActionBar(String title, boolean leftMenuEnable, String leftMenuTitle, String rightMenuTitle, MenuItem.OnMenuItemClickListener onActionBarMenuItemClickListener) {
        setTitle(title);
        if(getSupportActionBar() != null) {
            if(leftMenuEnable){
                showHomeSpace();
            }else{
                hideHomeSpace();
            }

            if(!TextUtils.isEmpty(leftMenuTitle)) {
                setLeftMenuText(leftMenuTitle);
            }else if(!leftMenuEnable){
                setLeftMenuText(R.string.uc_safe_verification_cancel);
            }
        }
    }
    /**
     * The checks short-circuit, so consumeBackPress is called only on a visible, user-visible
     * fragment that implements BackPressHandler.
     */
    public boolean isFragmentConsumingBack(Fragment fragment) {
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()&&fragment instanceof BackPressHandler&&((BackPressHandler)fragment).consumeBackPress();
    }

    public boolean isWebViewBackHandled(){
        return webFragment!=null&&isFragmentConsumingBack(webFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 950: 选择国家/地区区号页面的返回
        if (requestCode == 950) {
            Intent backIntent = new Intent("RECEIVE_DEFAULT_COUNTRY");
            // Any result other than RESULT_OK broadcasts RESULT_CANCELED true. On RESULT_OK, a
            // null data intent or a missing country throws inside the try and is only logged, so
            // the broadcast still goes out without a country extra.
            if (resultCode == RESULT_OK) {
                try {
                    SupportCountriesProtocol.Country country = data.getParcelableExtra("EXTRA_SELECT_COUNTRYCODE");

                    UCLogUtil.i("country = " + country.toString());
                    backIntent.putExtra("RECEIVE_DEFAULT_COUNTRY", country);

                } catch (Exception e) {
                    UCLogUtil.e(TAG, e.getMessage());
                }
            } else {
                backIntent.putExtra("RESULT_CANCELED", true);
            }

            // A local broadcast reaches only receivers registered in this app process.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.sendBroadcast(backIntent);
        }
    }
}
