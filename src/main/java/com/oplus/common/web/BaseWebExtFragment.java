/*
 * Hosts one web page inside the extension fragment framework. onCreateWebViewContent inflates the
 * layout and calls initView to build and bind the WebView. It then calls initData, which reads the
 * URL from the arguments, rewrites its theme and language query values, and writes the final Uri
 * back into the arguments. Lifecycle callbacks push a numeric state to the page's JavaScript, and
 * a handler routes page messages to finish, title, back and title-bar actions. Load, error and SSL
 * callbacks forward to the hosting BaseWebExtActivity. In isReady, mBackPress, mIsHttpError and
 * the loading controller's state decide whether a back press goes to the page script, to the
 * WebView history, or back to the caller.
 */
package com.oplus.common.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import com.coloros.galvetro.baseui.BaseActivity;
import com.heytap.webview.extension.fragment.ExtWebViewClient;
import com.heytap.webview.extension.fragment.FragmentDelegate;
import com.heytap.webview.extension.fragment.FragmentViewBinder;
import com.heytap.webview.extension.fragment.WebChromeClient;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.oplus.FindMyPhoneApplication;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import find.log.LogUtil2;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.util2.AppUtils;
import app.util2.BuildVersionUtils;
import app.util2.LanguageUtils;
import app.util2.SystemUtils;
import app.util2.WeakHandler2;
import find.helper.CommonUtils;

import contextutil.ContextUtils;
import theme.AttrColorUtil;

import web.FindWebViewClient;
import web.PageStateCheck;
import web.WebCallback;
import web.WebJsHelper;
import web.WebJumpHelper;
import web.WebLoadingController;

public class BaseWebExtFragment extends WebExtFragment implements PageStateCheck {

    /**
     * Matches the theme-style query pair followed by one digit. initData replaces only the first
     * match with the current night-mode code; a URL without the pair is left unchanged.
     */
    public static final Pattern themeStylePattern = Pattern.compile("OCLOUD-THEME-STYLE=\\d");

    private static final String TAG = "BaseWebExtFragment";

    /**
     * Holds the URL after initData has rewritten it. updateTitle compares page titles against its
     * host, and onResume re-checks its language pair.
     */
    public String mUrl;

    /**
     * Assigned in createFragmentDelegate, so it stays null until the framework requests the
     * delegate. initView hands it the container and isReady reads its state.
     */
    public WebLoadingController mWebExtHelper;

    /**
     * Created in initView and destroyed and set to null in onDestroyView, so callers check it for
     * null first.
     */
    public TimeoutCheckWebView mTimeoutWebView;

    public Handler mHandler;

    public TimeoutCheckWebView.ScrollListener mScrollListener;

    /**
     * Stays true until the first onResume. That resume only clears it, and every later resume
     * sends "backRefresh" to the page.
     */
    public boolean mFirstResume = true;

    /**
     * Passed to WebJumpHelper.jumpWebActivity by openPage.
     */
    public boolean mOpenInNewTask;

    /**
     * Taken from the "backPress" query parameter. When true, isReady offers back presses to the
     * page script before the WebView history.
     */
    public boolean mBackPress = false;

    /**
     * Set by main-frame load errors and by 404 or 500 main-frame responses, and cleared by
     * initData and reloadUrl. While it is set, back presses bypass the page script.
     */
    public boolean mIsHttpError = false;

    /**
     * Parsed from the "pageStyle" query parameter. It falls back to 1 when the parameter is absent
     * or not an integer.
     */
    public int mPageStyle;

    public FrameLayout mWebContainer;

    public FrameLayout mErrorContainer;

    /**
     * Taken lazily from the activity by getHostCallback.
     */
    public WebCallback mHostCallback;

    public static BaseWebExtFragment newInstance() {
        return new BaseWebExtFragment();
    }

    /**
     * Used as the WebView's long-click listener. Returning false leaves the long click unconsumed,
     * so default handling still runs.
     */
    public static boolean onViewLongClick(View v) {
        return false;
    }

    /**
     * Sends {"state": n} to the page function "pageState": onStart sends 1, onStop 2, onResume 3
     * and onPause 4. Any exception is logged and swallowed, so these lifecycle callbacks never
     * fail because of it.
     */
    public final void reportPageState(int state) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", state);
            callJsFunction("pageState", data);
        } catch (Exception e) {
            LogUtil2.error(TAG, "callPageState fail:" + e.getMessage());
        }
    }

    public BaseActivity getBaseActivity() {
        // Returns null instead of throwing when the fragment is detached or the host is not a
        // BaseActivity.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public final BaseWebExtActivity getWebExtActivity() {
        // requireActivity throws if the fragment is detached. Null is returned only for a host of
        // another type, and the page and error handlers below stop on that null.
        FragmentActivity activity = requireActivity();
        return activity instanceof BaseWebExtActivity ? (BaseWebExtActivity) activity : null;
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public int getLayoutId() {
        return R.layout.common_webview_popup_page;
    }

    public WebCallback getHostCallback() {
        // Caches the activity on the first successful cast. If the activity is not a WebCallback
        // the field stays null and the check repeats on each call.
        if (mHostCallback == null && getActivity() != null && getActivity() instanceof WebCallback) {
            mHostCallback = (WebCallback) getActivity();
        }
        return mHostCallback;
    }

    public WebView getWebView() {
        return mTimeoutWebView;
    }

    /**
     * Called through MessageHandler. The type of msg.obj depends on the code: a result for 1102, a
     * title String for 1103, an extra for 1107 and a JSONObject for 1106. Codes not listed are
     * ignored.
     */
    public void handleFragmentMessage(Message msg) {
        LogUtil2.info(TAG, "handleFragmentMessage msg = " + msg.toString());
        switch (msg.what) {
            case 1102:
                LogUtil2.info(TAG, "handleFragmentMessage MSG_ID_ON_FINISH");
                finishWithResult(msg.obj);
                break;
            case 1103:
                LogUtil2.info(TAG, "handleFragmentMessage MSG_ID_SET_TITLE");
                updateTitle((String) msg.obj);
                break;
            case 1107:
                LogUtil2.info(TAG, "handleFragmentMessage MSG_ID_WEBVIEW_BACK extra:" + msg.obj);
                goBackOrFinish(msg.obj);
                break;
            case 1108:
                LogUtil2.info(TAG, "handleFragmentMessage MSG_ID_ON_FINISH_ALL");
                finishAllPages();
                break;
            case 1106:
                LogUtil2.info(TAG, "handleFragmentMessage MSG_ID_SET_TITLE_BAR");
                if (msg.obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // Missing keys give empty color strings, and a missing "dark" key defaults to
                    // true.
                    applyTitleBar(jsonObject.optString("background"), jsonObject.optString("textColor"),
                        jsonObject.optBoolean("dark", true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the "isbigfont" query value equals "true", ignoring case. For example
     * "?isbigfont=TRUE" gives true, while a missing key or a parse failure gives false.
     */
    public boolean isBigFontUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean result = false;
        try {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            result = "true".equalsIgnoreCase(sanitizer.getValue("isbigfont"));
        } catch (Exception e) {
            LogUtil2.error(TAG, "initBigTextSize:" + e.getMessage());
        }
        return result;
    }

    public void initHandler() {
        // Created at the end of a successful initData, so getHandler returns null until then.
        mHandler = new MessageHandler(this);
    }

    public void applyPageStyle(int pageStyle) {
        WebCallback callback = getHostCallback();
        if (callback != null) {
            callback.setTitleBarStyle(pageStyle);
        }
    }

    public void initView(View view, FragmentViewBinder fragmentViewBinder) {
        LogUtil2.debug(TAG, "initView");
        mWebContainer = view.findViewById(R.id.webview_container);
        mErrorContainer = view.findViewById(R.id.net_status_error_view);
        if (getActivity() == null) {
            LogUtil2.error(TAG, "initView getActivity ==null");
            return;
        }

        // The controller is null if createFragmentDelegate has not run yet; in that case it gets
        // no container.
        if (mWebExtHelper != null) {
            mWebExtHelper.setWebView(mWebContainer);
        }

        try {
            Context context;
            // The WebView is built on a credential-protected storage context, through the wrapper
            // API when supported and through ContextUtils otherwise. If
            // UnSupportedApiVersionException is thrown while getting the context, no WebView is
            // created or bound and mTimeoutWebView stays null.
            if (BuildVersionUtils.isWrapperSupported()) {
                com.oplus.wrapper.content.Context wrapperContext = new com.oplus.wrapper.content.Context(getActivity());
                context = wrapperContext.createCredentialProtectedStorageContext();
            } else {
                context = ContextUtils.createStorageContext(getActivity());
            }
            mTimeoutWebView = new TimeoutCheckWebView(context);
            mTimeoutWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mWebContainer.addView(mTimeoutWebView);
            // Starts each fragment with empty cache and history, so canGoBack only reflects
            // navigation inside this page.
            mTimeoutWebView.clearCache(true);
            mTimeoutWebView.clearHistory();
            mTimeoutWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mTimeoutWebView.setFadingEdgeLength(0);

            // Forced dark is disabled here; the theme is applied through H5ThemeHelper on the next
            // lines instead.
            mTimeoutWebView.setForceDarkAllow(false);

            mTimeoutWebView.applyTheme(getActivity(), getResources().getConfiguration());

            mTimeoutWebView.setOnLongClickListener(v -> onViewLongClick(v));
            // Only a listener stored with setScrollListener before this point reaches the WebView;
            // a later call just updates the field.
            mTimeoutWebView.setOnScrollListener(mScrollListener);
            mTimeoutWebView.setVerticalScrollBarEnabled(false);
            H5ThemeHelper.applyWebViewTheme(mTimeoutWebView, false);

            // Hands the root, error and web views to the framework, which is expected to show and
            // load them.
            fragmentViewBinder
                .bindRootView(view)
                .bindErrorView(mErrorContainer)
                .bindWebView(mTimeoutWebView);
        } catch (UnSupportedApiVersionException e) {
            e.printStackTrace();
        }
    }

    public void openExternal(String url) {
        if (getActivity() != null) {
            WebJumpHelper.jumpUrlByBrowser(getActivity(), url);
        }
    }

    public void openPage(String url) {
        if (getActivity() != null) {
            // Opens the URL in a new BaseWebExtActivity with an empty title.
            WebJumpHelper.jumpWebActivity(getActivity(), BaseWebExtActivity.class, url, "", mOpenInNewTask, false, null, true);
        }
    }

    /**
     * Does nothing when the fragment is detached. A String extra is returned under
     * "extra_result_data" with RESULT_OK; any other extra, including null, finishes the activity
     * without setting a result.
     */
    public void finishWithResult(Object extra) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (extra instanceof String) {
            Intent intent = new Intent();
            intent.putExtra("extra_result_data", (String) extra);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    public void finishAllPages() {
        WebJsHelper.getInstance().finishAllPages();
    }

    public void handlePageStarted(WebView view, String url) {
        BaseWebExtActivity webExtActivity = getWebExtActivity();
        if (webExtActivity == null) {
            return;
        }
        webExtActivity.onPageStart();
    }

    public void handlePageFinished(WebView view, String url, Bitmap favicon) {
        BaseWebExtActivity webExtActivity = getWebExtActivity();
        if (webExtActivity == null) {
            return;
        }
        webExtActivity.onPageFinish();
    }

    public void handleReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        BaseWebExtActivity webExtActivity = getWebExtActivity();
        if (webExtActivity == null) {
            return;
        }

        // Sub-resource failures are only logged. Only a main-frame failure marks the page as
        // failed and asks the activity to show its loading state.
        if (!request.isForMainFrame()) {
            LogUtil2.warn(TAG, "isForMainFrame return false");
            return;
        }
        mIsHttpError = true;
        webExtActivity.showLoading();
    }

    public void handleHttpResponseError(WebView view, WebResourceRequest request, WebResourceResponse error) {
        int statusCode = error.getStatusCode();
        // Only 404 and 500 on the main frame count. A 403 or 503 leaves the flag as it was, and
        // the activity is not notified here.
        if (request.isForMainFrame() && (statusCode == 404 || statusCode == 500)) {
            mIsHttpError = true;
        }
    }

    /**
     * Only asks the hosting activity to show its loading state.
     */
    public void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        BaseWebExtActivity webExtActivity = getWebExtActivity();
        if (webExtActivity == null) {
            return;
        }
        webExtActivity.showLoading();
    }

    /**
     * Steps back through the WebView history first. Once the history is empty, or the WebView is
     * gone, it finishes the activity with the given extra.
     */
    public final void goBackOrFinish(Object extra) {
        if (mTimeoutWebView == null) {
            finishWithResult(extra);
            return;
        }
        if (mTimeoutWebView.canGoBack()) {
            mTimeoutWebView.goBack();
        } else {
            finishWithResult(extra);
        }
    }

    public void reloadUrl(String url) {
        // The flag is cleared before loading so that the new page can again receive back presses
        // through the page script.
        mIsHttpError = false;
        if (mTimeoutWebView != null) {
            mTimeoutWebView.loadUrl(url);
        }
    }

    public void updateTitle(String title) {
        if (TextUtils.isEmpty(mUrl) || title == null || title.contains("about:blank")) {
            return;
        }

        String host = Uri.parse(mUrl).getHost();
        if (!TextUtils.isEmpty(host) && title.contains(host)) {
            return;
        }

        if (getBaseActivity() != null && isAdded()) {
            ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Passes the colors unchanged to the host's onOpenUrl.
     */
    public final void applyTitleBar(String backgroundColor, String titleColor, boolean isDarkStatusBarIcon) {
        WebCallback callback = getHostCallback();
        if (callback != null) {
            callback.onOpenUrl(backgroundColor, titleColor, isDarkStatusBarIcon);
        }
    }

    /**
     * Takes effect only if called before initView copies the listener into the WebView.
     */
    public void setScrollListener(TimeoutCheckWebView.ScrollListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * Returns true when the back press was consumed. The page script gets it first, when the page
     * opted in, no HTTP error occurred and the controller state equals 2. The WebView history
     * comes next. Returning false leaves the back press to the caller.
     */
    @Override
    public boolean isReady() {
        LogUtil2.info(TAG, "onBackPressed webview:" + mTimeoutWebView + ",mBackPress:" + mBackPress + ",mIsHttpError:" + mIsHttpError);
        if (mBackPress && !mIsHttpError && mWebExtHelper.getState() == 2) {
            LogUtil2.info(TAG, "call js: backupPress");
            callJsFunction("backPress", null);
            return true;
        }

        if (mTimeoutWebView == null) {
            return false;
        }
        boolean isBackPressHandle = mTimeoutWebView.canGoBack();
        LogUtil2.info(TAG, "onBackPressed webview can go back:" + isBackPressHandle);
        if (isBackPressHandle) {
            mTimeoutWebView.goBack();
        }

        return isBackPressHandle;
    }

    public void initData() {
        // Missing arguments, or a URL not starting with "http", finish the activity with no
        // result.
        if (getArguments() == null) {
            LogUtil2.error(TAG, "Arguments is null.");
            finishWithResult(null);
            return;
        }
        mUrl = getArguments().getString("extra_url", "");
        mFirstResume = true;
        mIsHttpError = false;
        updateTitle(getArguments().getString("extra_head_view_title"));

        if (TextUtils.isEmpty(mUrl) || !(mUrl.startsWith("http") || mUrl.startsWith("https"))) {
            LogUtil2.error(TAG, "url is empty or not startsWith http.");
            finishWithResult(null);
            return;
        }

        Matcher m = themeStylePattern.matcher(mUrl);
        // Puts in the current night-mode code, so a page opened in dark mode gets the dark theme
        // value even if the caller passed another digit.
        mUrl = m.replaceFirst("OCLOUD-THEME-STYLE=" + SystemUtils.getNightModeCode(getContext()));
        Uri uri = Uri.parse(mUrl);
        // getBooleanQueryParameter gives false for "false" or "0", ignoring case, and for a
        // missing key. Any other value gives true.
        mBackPress = uri.getBooleanQueryParameter("backPress", false);
        try {
            // For example, "pageStyle=2" gives 2, while "pageStyle=abc" throws
            // NumberFormatException and falls back to 1.
            String pageStyle = uri.getQueryParameter("pageStyle");
            if (TextUtils.isEmpty(pageStyle)) {
                mPageStyle = 1; // default style
            } else {
                mPageStyle = Integer.parseInt(pageStyle);
            }
        } catch (Exception e) {
            mPageStyle = 1;
            LogUtil2.error(TAG, "get pageStyle fail:" + e.getMessage());
        }

        applyPageStyle(mPageStyle);
        String oldLanguage = uri.getQueryParameter("OCLOUD-LANG");
        String curLanguage = LanguageUtils.getLanguageTagForId();
        LogUtil2.debug(TAG, "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
        // Replaces the literal "key=old" text with the current tag, for example from en-US to
        // zh-CN. The Uri is then reparsed so that the arguments get the rewritten form.
        if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(curLanguage)) {
            mUrl = mUrl.replace("OCLOUD-LANG=" + oldLanguage, "OCLOUD-LANG=" + curLanguage);
            uri = Uri.parse(mUrl);
            LogUtil2.debug(TAG, "language change:" + mUrl);
        }

        setHasOptionsMenu(true);
        initHandler();
        LogUtil2.info(TAG, "open url:" + mUrl);
        // Saves the final Uri as a Parcelable in the arguments bundle, where later readers of the
        // arguments see the rewritten URL.
        getArguments().putParcelable("$webext_fragment_uri", uri);
    }

    @Override
    public void onConfigWebView(WebView webView) {
        super.onConfigWebView(webView);
        LogUtil2.debug(TAG, "onConfigWebView");
        WebSettings settings = webView.getSettings();

        // Text zoom is pinned to 100 unless the URL opts into big font, but a fixed-text-zoom
        // language always pins it. If getUri is null and the language is not fixed, zoom is left
        // untouched.
        if ((getUri() != null && !isBigFontUrl(getUri().toString())) || LanguageUtils.isFixedTextZoom()) {
            settings.setTextZoom(100);
        }
        String userAgent = settings.getUserAgentString();
        Application application = FindMyPhoneApplication.getAppContext();
        // Appends the app version and OS version to the default user agent, giving "<default>
        // findDevice/<app version>/<os version>".
        settings.setUserAgentString(userAgent + " findDevice/" + AppUtils.getAppVersionName(application) + "/" + CommonUtils.getOsVersion());
        LogUtil2.debug(TAG, "find ua:" + settings.getUserAgentString());
        settings.setSupportZoom(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // getDir with mode 0 (MODE_PRIVATE) creates or returns the app-private "app_database"
        // directory.
        settings.setDatabasePath(webView.getContext().getDir("database", 0).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        try {
            // Web content debugging follows the app's debuggable flag. The static method is
            // invoked through reflection with a null receiver, and any failure is ignored.
            boolean debuggable = (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, debuggable);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops pending messages so that none are handled against a destroyed fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Tears down in this order: blank page, detach from the parent, stop loading, disable
        // JavaScript and file and content access, clear state, drop the clients, then destroy. The
        // field is set to null afterwards so the null checks elsewhere skip it.
        if (mTimeoutWebView != null) {
            mTimeoutWebView.loadUrl("about:blank");
            mTimeoutWebView.removeAllViewsInLayout();
            mTimeoutWebView.removeAllViews();
            ((ViewGroup) mTimeoutWebView.getParent()).removeView(mTimeoutWebView);
            mTimeoutWebView.stopLoading();
            mTimeoutWebView.getSettings().setJavaScriptEnabled(false);
            mTimeoutWebView.getSettings().setAllowFileAccess(false);
            mTimeoutWebView.getSettings().setAllowContentAccess(false);
            mTimeoutWebView.setTag(null);
            mTimeoutWebView.clearHistory();
            mTimeoutWebView.clearCache(true);
            mTimeoutWebView.setWebViewClient(null);
            mTimeoutWebView.setWebChromeClient(null);

            mTimeoutWebView.destroy();
            mTimeoutWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageState(4);
    }

    @Override
    public void onReceivedTitle(String title) {
        LogUtil2.info(TAG, "onReceivedTitle title = " + title);
        updateTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageState(3);
        // The language is re-checked on every resume. If it changed, the URL is rewritten and
        // reloaded, and this resume sends no "backRefresh".
        if (mTimeoutWebView != null && !TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            String oldLanguage = uri.getQueryParameter("OCLOUD-LANG");
            String curLanguage = LanguageUtils.getLanguageTagForId();
            LogUtil2.debug(TAG, "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
            if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(curLanguage)) {
                mUrl = mUrl.replace("OCLOUD-LANG=" + oldLanguage, "OCLOUD-LANG=" + curLanguage);
                reloadUrl(mUrl);
                LogUtil2.info(TAG, "language change, reLoadUrl");
                return;
            }
        }
        if (mTimeoutWebView != null) {
            if (!mFirstResume) {
                callJsFunction("backRefresh", null);
            } else {
                mFirstResume = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        reportPageState(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        reportPageState(2);
    }

    @NonNull
    @Override
    public FragmentDelegate createFragmentDelegate() {
        // Kept in a field so that initView and isReady can use the same delegate.
        mWebExtHelper = new WebLoadingController(this);
        return mWebExtHelper;
    }

    @Override
    public void onCreateWebViewContent(ViewGroup container, Bundle savedInstanceState, FragmentViewBinder fragmentViewBinder) {
        LogUtil2.debug(TAG, "onCreateView");
        if (getActivity() == null) {
            LogUtil2.error(TAG, "getActivity is null");
            return;
        }
        // Inflated without a parent; initView binds it to the framework.
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.common_webview_popup_page, null);
        initView(view, fragmentViewBinder);
        // initData runs after the view is bound. If its checks fail it finishes the activity,
        // leaving the bound WebView without a Uri.
        initData();
    }

    @NonNull
    @Override
    public WebChromeClient createWebChromeClient() {
        WebChromeClient chromeClient = new WebChromeClient(this);
        FragmentActivity activity = getActivity();
        LogUtil2.debug(TAG, "context:" + activity + " appContext:" + FindMyPhoneApplication.getAppContext());
        LogUtil2.debug(TAG, "isCOUITheme:" + AttrColorUtil.isCOUITheme(activity) + " appContext isCOUITheme:" + AttrColorUtil.isCOUITheme(FindMyPhoneApplication.getAppContext()));
        // The activity may be null if the fragment is detached; that null is passed as is.
        chromeClient.setContext(activity);
        return chromeClient;
    }

    @Override
    public ExtWebViewClient createWebViewClient() {
        return new FindWebViewClient(this);
    }

    /**
     * Forwards each message it receives to the fragment's handleFragmentMessage.
     */
    public static class MessageHandler extends WeakHandler2<BaseWebExtFragment> {
        public MessageHandler(BaseWebExtFragment referent) {
            super(referent);
        }

        @Override
        public void handleReferentMessage(Message msg, @NonNull BaseWebExtFragment referent) {
            referent.handleFragmentMessage(msg);
        }
    }
}
