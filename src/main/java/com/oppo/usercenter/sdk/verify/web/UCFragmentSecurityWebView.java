/*
 * Runs the verification web page inside the host activity and converts page events into callbacks
 * on it. initData takes the host as VerifyResultCallback and the request from the arguments,
 * stores operate code, appId and package name as JSON in WebVerifyConfig, and registers the JS
 * bridge classes before the base class continues. The chrome client hands each JavaScript prompt
 * message to JsPromptDispatcher together with the base handler. handleMessage2 handles events that
 * set the toolbar, open the country-code picker, or deliver the verification verdict. The stored
 * params and the JS registry are cleared when the view or the fragment is destroyed.
 */
package com.oppo.usercenter.sdk.verify.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.heytap.usercenter.helper.UCNetInfoHelper;
import com.oppo.usercenter.sdk.verify.web.bridge.JsBridgeManager;
import com.oppo.usercenter.sdk.verify.web.bridge.JsPromptDispatcher;
import com.oppo.usercenter.sdk.verify.web.bridge.SafeWebChromeClient;
import com.oppo.usercenter.sdk.verify.web.country.SelectCountryAreaCodeActivity;
import com.oppo.usercenter.sdk.verify.web.js.JSCommondMethod;
import com.oppo.usercenter.sdk.verify.web.js.JsEventListener;
import com.oppo.usercenter.sdk.verify.web.js.JsMethodRegistry;
import com.oppo.usercenter.sdk.verify.web.js.JsVerifyHandler;
import com.platform.usercenter.sdk.UCVerifyRequestEntity;
import com.platform.usercenter.sdk.verify.UCSafeVerificationConstant;
import com.platform.usercenter.tools.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全认证 web页面容器
 */
public class UCFragmentSecurityWebView extends UCFragmentWebLoadingBase {
    /**
     * Host activity cast in initData; the verdict and toolbar events go to it.
     */
    private VerifyResultCallback resultListener;
    private UCVerifyRequestEntity requestEntity;
    private String userToken;

    /**
     * The arguments must carry the request entity under KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST;
     * otherwise initData finishes the activity.
     */
    static UCFragmentSecurityWebView newInstance(final Bundle args) {
        UCFragmentSecurityWebView fragment = new UCFragmentSecurityWebView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        // 605: 设置标题栏按钮, 946: 选择国家区号, 606: 验证结果
        if(msg.what== 605){
            JSCommondMethod.JSClientTitleEvent jsClientTitleEvent = (JSCommondMethod.JSClientTitleEvent) msg.obj;
            // Toolbar and verdict events are accepted only when their hash matches
            // this.webView.hashCode(), so events from another web view instance are ignored.
            if ((jsClientTitleEvent != null) && (jsClientTitleEvent.webViewHashCode == this.webView.hashCode())) {
                // Tapping the supplied menu item hides the keyboard and triggers the page's
                // validate function.
                MenuItem.OnMenuItemClickListener actionBarMenuItemClickListener=new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //点击回调JS
                        runJsValidate();
                        return true;
                    }
                };
                if(null != resultListener)
                    resultListener.configureActionBar(jsClientTitleEvent.title, jsClientTitleEvent.leftMenuEnable,jsClientTitleEvent.leftMenuTitle,jsClientTitleEvent.rightMenuTitle,actionBarMenuItemClickListener);
            }
        }else if(msg.what== 946){
            boolean isDialog=msg.getData().getBoolean("EXTRA_OPEN_IN_MODAL");
            Intent intent = new Intent(getActivity(), SelectCountryAreaCodeActivity.class);
            intent.putExtra("EXTRA_OPEN_IN_MODAL", isDialog);
            // The request is started from the activity with code 950, so its onActivityResult
            // receives the pick and rebroadcasts the country to the page.
            getActivity().startActivityForResult(intent, 950);
            if(isDialog) {
                // Modal pickers get the dialog-style push-up and push-down animations.
                getActivity().overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_push_down_exit_activitydialog);
            }
        }else if(msg.what== 606){
            handleVerifyMessage(msg);
        }
    }

    private void handleVerifyMessage(Message msg) {
        JSCommondMethod.JSVerifyEvent jsVerifyEvent = (JSCommondMethod.JSVerifyEvent) msg.obj;
        if ((jsVerifyEvent != null) && (jsVerifyEvent.webViewHashCode == this.webView.hashCode())) {
            JSCommondMethod.JSVerifyEvent.VerifyResponse verifyResponse = jsVerifyEvent.response;
            // A missing response, or one whose apiType is not verifySystem, is reported as a
            // cancel rather than a failure.
            if (verifyResponse == null || !"verifySystem".equals(verifyResponse.apiType)) {
                if (resultListener != null) {
                    resultListener.onVerifyResult(false, "", "VERIFY_RESULT_CODE_CANCEL");
                }
            } else {
                dispatchVerifyResult(verifyResponse);
            }
        }
    }

    /**
     * Only a successful response with JSON data can succeed, and success then means a non-empty
     * ticketNo. For example, data {"ticketNo":"","message":"x"} yields onVerifyResult(false, "",
     * "x"), which the activity sends as a failure with text x. Malformed JSON, empty data or
     * success false all map to VERIFY_RESULT_CODE_FAILED.
     */
    private void dispatchVerifyResult(JSCommondMethod.JSVerifyEvent.VerifyResponse verifyResponse) {
        if (verifyResponse.success) {
            if (!TextUtils.isEmpty(verifyResponse.data)) {
                try {
                    JSONObject jsonObject = new JSONObject(verifyResponse.data);
                    String ticketNo = JsonUtil.getjsonString(jsonObject, "ticketNo");
                    String message = JsonUtil.getjsonString(jsonObject, "message");
                    if (resultListener != null) {
                        resultListener.onVerifyResult(!TextUtils.isEmpty(ticketNo), ticketNo, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (resultListener != null) {
                        resultListener.onVerifyResult(false, "", "VERIFY_RESULT_CODE_FAILED");
                    }
                }
            } else {
                resultListener.onVerifyResult(false, "", "VERIFY_RESULT_CODE_FAILED");
            }
        } else {
            resultListener.onVerifyResult(false, "", "VERIFY_RESULT_CODE_FAILED");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if(webView!=null){
            WebSettings settings=webView.getSettings();
            // 不使用缓存
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 禁用 file 协议
            settings.setAllowFileAccess(false);
            // 是否允许Content
            settings.setAllowContentAccess(false);
            // 禁止 file URL 中的 Javascript 访问其他 file 资源
            settings.setAllowFileAccessFromFileURLs(false);
            // 禁止 file URL 中的 Javascript 访问任意来源
            settings.setAllowUniversalAccessFromFileURLs(false);
            webView.setWebChromeClient(new SafeWebChromeClient(){
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    result.confirm();
                    JsPromptDispatcher.getInstance().dispatch(view, handler, message);
                    return true;
                }
            });
        }
    }

    @Override
    protected void initData() {
        resultListener = (VerifyResultCallback)getActivity();
        if (resultListener == null) {
            finishActivity();
            return;
        }
        requestEntity = getArguments().getParcelable("KEY_REQUEST_INTENT_EXTRA_VERIFY_REQUEST");
        if (requestEntity == null) {
            finishActivity();
            return;
        }
        userToken=getArguments().getString(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_USER_TOKEN);
        handleBackPress();
        // Registers the bridge command, config and verify handler classes on the shared manager
        // before the page can call them.
        JsBridgeManager.getInstance().register(JSCommondMethod.class).register(WebVerifyConfig.class).register(JsVerifyHandler.class).build();

        configWebSettings();
        super.initData();
    }

    private void configWebSettings() {
        JsMethodRegistry jsMethodRegistry = JsMethodRegistry.getInstance();
        // Installs an anonymous JsEventListener with no overrides on the shared registry; release
        // in the destroy callbacks clears that registry.
        jsMethodRegistry.setListener(new JsEventListener(){

        });
    }

    /**
     * Builds JSON with operateCode, appId and appPackage (the host's package name) and stores it
     * as WebVerifyConfig's verify params. A JSONException leaves any previously stored value
     * untouched.
     */
    private void handleBackPress() {
        if(requestEntity==null)
            return;
        //存储json
        try {
            JSONObject json = new JSONObject();
            json.put("operateCode",requestEntity.operateKey);
            json.put("appId",requestEntity.appId);
            json.put("appPackage",getActivity().getPackageName());
            WebVerifyConfig.setVerifyParams(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void loadUrlWithTheme(WebView webView, String url) {
        // Without a connection only a toast is shown: nothing loads and no result is sent until
        // the user backs out, which sends a cancel.
        if(UCNetInfoHelper.isConnectNet(getActivity())){
            super.loadUrlWithTheme(webView,url);
        }else{
            Toast.makeText(
                    getActivity(),
                    R.string.uc_dialog_net_error_content,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing in both onDestroyView and onDestroy covers a view torn down while the fragment
        // instance survives as well as full destruction.
        super.onDestroy();
        JsMethodRegistry.getInstance().release();
        WebVerifyConfig.setVerifyParams(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JsMethodRegistry.getInstance().release();
        WebVerifyConfig.setVerifyParams(null);
    }

    private void runJsValidate() {
        // The keyboard is hidden through errorView's window token, and the page's validate
        // function is called only if the page defines it.
        hideSoftKeyboard(errorView);
        runJavascript("javascript:if(window.validate){validate()}");
    }

    private static void hideSoftKeyboard(View v) {
        // A null view does nothing, and hiding is skipped when the input method reports no active
        // view.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

}
