/*
 * Hosts a web verification page inside a fragment and drives it through a programmatically created
 * WebView plus an error view that covers loading and failure. onCreateView calls initView to build
 * the toolbar, WebView and settings, then initData to read the start URL and title from the
 * arguments and load the page. The shared webViewClient sends every navigation back through
 * loadUrlWithTheme, which re-reads query flags on each URL. Those flags decide back-key
 * interception, forced dark mode and whether the page is revealed on finish. An inner SMS receiver
 * pulls a code from incoming messages and injects it into the page through jsTemplate.
 */
package com.oppo.usercenter.sdk.verify.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.heytap.usercenter.helper.UCNetInfoHelper;
import com.heytap.webview.extension.theme.WebViewThemeHelper;
import com.oppo.usercenter.sdk.verify.web.util.DayNightChecker;
import com.oppo.usercenter.sdk.widget.UCWebErrorView;
import com.platform.usercenter.basic.provider.SMSCodeProvider;
import com.platform.usercenter.network.header.UCHeaderHelper;
import com.platform.usercenter.sdk.UCVerifyURLProvider;
import com.platform.usercenter.sdk.verify.UCSafeVerificationConstant;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;
import com.platform.usercenter.tools.handler.WeakHandler;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;
import com.platform.usercenter.tools.os.Version;

import java.util.Locale;

public class UCFragmentWebLoadingBase extends Fragment implements BackPressHandler {

    protected WebView webView;
    protected UCWebErrorView errorView;
    protected String country;
    protected String locale;
    protected String title;

    private LinearLayout container;

    /**
     * Format string used by fillSmsCode; while it is null or empty, received SMS codes are never
     * injected into the page.
     */
    protected String jsTemplate;
    private AppCompatActivity activity;

    /**
     * Forwards each message to handleMessage2 on the fragment given here; onPageFinished posts its
     * delayed reveal on this handler, and onDestroy clears it.
     */
    protected WeakHandler<UCFragmentWebLoadingBase> handler = new WeakHandler<UCFragmentWebLoadingBase>(this) {
        @Override
        protected void handleMessage(Message msg, UCFragmentWebLoadingBase t) {
            t.handleMessage2(msg);
        }
    };

    /**
     * Empty hook that subclasses override to handle messages sent through handler.
     */
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity or this cast throws; initView relies on this
        // cached reference to install the toolbar, so onCreate has to run first.
        activity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here (false) because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.uc_fragment_web_view_loading, container, false);
        // initView must come first: initData uses webView and errorView, which only exist after it
        // runs.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // title is filled in initData, so the activity title is replaced only when the arguments
        // supplied a non-empty default title.
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void initData() {
        // A missing extra defaults to "", which takes the empty branch below and closes the
        // activity.
        final String url = getArguments().getString(UCSafeVerificationConstant.INTENT_EXTRA_SAFE_INIT_URL, "");
        title = getArguments().getString(UCSafeVerificationConstant.INTENT_EXTRA_WEB_VIEW_DEFAULT_TITLE);

        if (TextUtils.isEmpty(url)) {
            UCLogUtil.i("url is empty or null.");
            finishActivity();
            return;
        }

        setHasOptionsMenu(true);

        // Seeds interruptBackKey from the start URL before any navigation, so back handling is
        // right even on the first page.
        parseInterruptBackKey(url);

        // Text zoom is pinned to 100 unless the URL has isbigfont=true and the language tag is
        // zh-CN. For example, isbigfont=true with an en-US tag still gives 100, while the same URL
        // with zh-CN keeps the system text zoom.
        if (!isBigFontUrl(url) || !"zh-CN".equalsIgnoreCase(UCDeviceInfoUtil.getLanguageTag())) {
            //如果有指定大字体就跟着指定的来，没有指定则按照默认的非大字体大小
            webView.getSettings().setTextZoom(100);
        }

        // Tapping the error view retries the original start URL, which is the only way back after
        // an offline start.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadUrl(url, UCFragmentWebLoadingBase.this.hashCode());
            }
        });

        boolean isConnected = UCNetInfoHelper.isConnectNet(getActivity());

        country = Locale.getDefault().getCountry();
        // Joins the Locale language and the device language tag with a slash, e.g. "en/" followed
        // by the tag.
        locale = Locale.getDefault().getLanguage() + "/" + UCDeviceInfoUtil.getLanguageTag();
        // Load HTML resources
        if (!isConnected) {
            // When offline the page is not requested at all; the error view is put straight into
            // its failed state.
            errorView.endLoading(false);
        } else {
            loadUrl(url, hashCode());
        }
    }

    protected void initView(View view) {

        Toolbar myToolbar = view.findViewById(R.id.tb);
        activity.setSupportActionBar(myToolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        container = view.findViewById(R.id.wv_container);
        errorView = view.findViewById(R.id.fragment_web_error_view);

        // Created in code with the activity context so that onDestroy can remove it from the
        // container and destroy it.
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(webView);
        // On Android Q and later, setForceDark2 (called from configWebSettings) replaces this
        // color with transparent.
        webView.setBackgroundColor(getResources().getColor(R.color.uc_app_background));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setFadingEdgeLength(0);

        // Disable long press
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(webViewClient);
        // Only delegates to the default; received page titles do not change the activity title.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String wtitle) {
                super.onReceivedTitle(view, wtitle);
            }
        });
        configWebSettings();

        // Disable long press
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();

        //屏蔽webview自身访问控制权限
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setLoadsImagesAutomatically(true);		// 支持自动加载图片

        // The later setSupportZoom(true) in this method overrides this, so zoom support ends up
        // enabled.
        webSettings.setSupportZoom(false);					// 禁用网页缩放

        webSettings.setLoadsImagesAutomatically(true);		// 支持自动加载图片
        webSettings.setUseWideViewPort(true);				// 支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);

        // Extends the default user agent as " X-BusinessSystem/<value> IsExp/1|0 DayNight/0|1",
        // where DayNight is 0 when DayNightChecker.check returns true.
        StringBuilder uaString = new StringBuilder();
        uaString.append(webSettings.getUserAgentString());
        uaString.append(" X-BusinessSystem/").append(UCHeaderHelper.getHeaderXBusinessSystem(UCRuntimeEnvironment.isOrange));
        uaString.append(" IsExp/").append(UCRuntimeEnvironment.sIsExp ? "1" : "0");
        uaString.append(" DayNight/").append(DayNightChecker.check(getActivity()) ? "0" : "1");
        webSettings.setUserAgentString(uaString.toString());

        // setAcceptThirdPartyCookies exists only from API 21 (Lollipop), hence the version check.
        if (Version.hasL()) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // Force dark starts off here; a URL carrying isHTSystemDarkMode=true can turn it on later,
        // per navigation.
        WebViewThemeHelper.applyTheme(webView, false);
        setForceDark2(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes, such as night mode switches, on to the theme helper.
        WebViewThemeHelper.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Changed only by parseInterruptBackKey. A URL without the parameter sets it false, while an
     * empty URL or a parse exception keeps the previous value.
     */
    private boolean interruptBackKey = false;
    protected final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reparsing on each navigation makes the back behaviour follow the page currently
            // being loaded.
            parseInterruptBackKey(url);
            UCLogUtil.i("=== url = " + url + ", " + interruptBackKey);
            loadUrlWithTheme(view, url);
            // The URL is loaded manually with dark mode applied first, so true is returned to stop
            // the WebView from loading it a second time.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The certificate error is passed over only when the provider's debug flag is set;
            // otherwise the default WebViewClient handling applies.
            if (UCVerifyURLProvider.sIsDebug) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error switches the error view to its failed state; its click listener can
            // retry.
            errorView.endLoading(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start, including redirects, puts the error view back into loading.
            errorView.startLoading();
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            UCLogUtil.i("onPageFinished " + url);

            //防止页面显示和错误页面闪动
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            // A URL flag key_not_call_on_page_finished=true, or an error view that already reports
            // its finish tag, keeps the page hidden. This stops it flashing between content and
            // the error page.
            if ("true".equalsIgnoreCase(sanitizer.getValue("key_not_call_on_page_finished"))
                    || errorView.getFinishTag()) {
                return;
            }

            // The 50 ms delay runs on handler, so onDestroy's removeCallbacksAndMessages cancels a
            // reveal that is still pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorView.endLoading(true);
                    container.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    };

    /**
     * The base ignores hashCode; callers pass the fragment's hash so that overriding subclasses
     * can use it.
     */
    protected void loadUrl(String url, int hashCode) {
        webView.loadUrl(url);
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected boolean isJavascriptUrl(String url) {
        // Only javascript: scheme strings pass, so runJavascript never navigates to an ordinary
        // URL.
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }

    public void runJavascript(String js) {
        if (isJavascriptUrl(js)) {
            UCLogUtil.i("run js method = " + js);
            webView.loadUrl(js);
        }
    }

    @Override
    public boolean onBackPressed() {
        return handleBackPress();
    }

    /**
     * If interruptBackKey is false, this returns false and the host does its default back. If
     * true, it always consumes the press. A visible error view closes the activity. Offline with
     * no error view, the error view is shown and the page hidden. Online, the page's own back() is
     * called if it defines one.
     */
    private boolean handleBackPress() {
        if (interruptBackKey) {
            if (!UCNetInfoHelper.isConnectNet(getActivity())) {
                if (errorView.getVisibility() == View.VISIBLE) {
                    finishActivity();
                } else {
                    errorView.endLoading(false);
                    container.setVisibility(View.GONE);
                }

            } else {
                if (errorView.getVisibility() == View.VISIBLE) {
                    finishActivity();
                } else {
                    runJavascript("javascript:if(window.back){back()}");
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button follows the same rules. When interruptBackKey is off it returns false
        // without calling super, leaving the item to the activity.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    private void parseInterruptBackKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                // A missing parameter gives null from getValue, so the flag becomes false;
                // exceptions leave it unchanged.
                interruptBackKey = "true".equalsIgnoreCase(sanitizer.getValue("interruptbackkey"));
            } catch (Exception e) {

            }
        }
    }

    protected boolean isBigFontUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                return "true".equalsIgnoreCase(sanitizer.getValue("isbigfont"));
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Applies force dark as a side effect. loadUrlWithTheme ignores the boolean, and a URL without
     * the flag turns dark mode off.
     */
    private boolean applyDarkModeFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                boolean isDarkMode = "true".equalsIgnoreCase(sanitizer.getValue("isHTSystemDarkMode"));
                setForceDark2(isDarkMode);
                return isDarkMode;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private void setForceDark2(boolean isDarkMode) {
        if (webView == null) {
            return;
        }

        // setForceDarkAllowed and WebSettings.setForceDark exist only from API 29 (Q); on older
        // versions the call does nothing.
        if (Version.hasQ()) {
            if (getActivity() != null) {
                webView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }
            webView.setForceDarkAllowed(isDarkMode);
            webView.getSettings().setForceDark(isDarkMode ? WebSettings.FORCE_DARK_AUTO : WebSettings.FORCE_DARK_OFF);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the WebView is torn down, while getActivity is still available.
        unregisterSmsReceiver();

        // 释放WebView资源
        webView.setVisibility(View.GONE);
        // 解除WebView引用
        if (container != null) {
            // The WebView is detached from its parent before destroy is called.
            container.removeView(webView);
        }
        webView.destroy();

        // Drops the pending 50 ms reveal and any other queued messages, so nothing touches
        // destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void loadUrlWithTheme(WebView view, String url) {
        applyDarkModeFromUrl(url);
        view.loadUrl(url);
    }

    public void unregisterSmsReceiver() {
        try {
            // Unregisters only when marked registered and the fragment is attached. With no
            // activity the flag stays true, and any exception from unregisterReceiver is
            // swallowed.
            if (receiverRegistered) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.unregisterReceiver(smsReceiver);
                    receiverRegistered = false;
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    interface SmsCodeCallback {
        /**
         * 收到短信
         *
         * @param smsCode
         */
        void onSmsCode(String smsCode);
    }

    /**
     * Non-static so it can reach the fragment's getSmsCodeLength and fillSmsCode.
     */
    public class SmsBroadCastReceiver extends BroadcastReceiver {

        /**
         * 0 or less means "use the fragment's getSmsCodeLength", which is 6 by default.
         */
        private int codeLength = 0;
        private SmsCodeCallback callback;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equalsIgnoreCase(intent.getAction())) {
                try {
                    // A long SMS arrives as several PDUs; their bodies are joined in order into
                    // one string before the code is extracted.
                    Object[] pduData = (Object[]) intent.getExtras().get("pdus");
                    SmsMessage[] msg = new SmsMessage[pduData.length];

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < pduData.length; i++) {
                        msg[i] = SmsMessage.createFromPdu((byte[]) pduData[i]);
                        if (msg[i] != null && !TextUtils.isEmpty(msg[i].getDisplayMessageBody())) {
                            sb.append(msg[i].getDisplayMessageBody());
                        }
                    }

                    String smsInfo = sb.toString();
                    if (!TextUtils.isEmpty(smsInfo)) {
                        dispatchSmsCode(sb.toString(), codeLength);
                    }
                } catch (Exception e) {
                    UCLogUtil.e("SmsBroadCastReceiver", e.getMessage());
                }
            }
        }

        /**
         * 分发短信验证码
         *
         * @param smsInfo
         * @param codeLen
         */
        private void dispatchSmsCode(String smsInfo, int codeLen) {

            // With codeLength 0, the length passed is getSmsCodeLength(), for example 6; a
            // positive codeLength is passed unchanged.
            String smsCode = SMSCodeProvider.getSMSCode(smsInfo, codeLen <= 0 ? UCFragmentWebLoadingBase.this.getSmsCodeLength() : codeLen);

            if (callback != null) {
                callback.onSmsCode(smsCode);
            }
            // The code is filled into the page whether or not a callback is set.
            fillSmsCode(smsCode);
        }

    }

    /**
     * Default code length handed to SMSCodeProvider; subclasses override it for other lengths.
     */
    protected int getSmsCodeLength() {
        return 6;
    }

    /**
     * 收到短信后，把验证码填入页面
     *
     * @param smsCode 短信验证码
     */
    private void fillSmsCode(String smsCode) {
        // An empty extracted code is skipped, so a message with no matching digits leaves the page
        // unchanged.
        if (!TextUtils.isEmpty(jsTemplate)
                && !TextUtils.isEmpty(smsCode)) {
            // jsTemplate must be a javascript: URL with one %s for the code, or runJavascript will
            // not run it. jsTemplate keeps its %s, so a later code fills the page again.
            String js = String.format(jsTemplate, smsCode);
            runJavascript(js);
        }
    }

    /**
     * Guards unregisterSmsReceiver, which resets it to false once the receiver is removed.
     */
    private boolean receiverRegistered = false;
    //监听短信广播
    private SmsBroadCastReceiver smsReceiver = new SmsBroadCastReceiver();
}
