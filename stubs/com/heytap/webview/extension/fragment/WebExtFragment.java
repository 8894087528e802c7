/*
 * Stand-in for the web-view extension SDK's WebExtFragment: a Fragment that hosts one Android WebView. It lets the
 * subclass build its views (onCreateWebViewContent / onCreateStyleView through a FragmentViewBinder), configures
 * the web view (settings hook, clients from the create* hooks, the JS bridge "HeytapJsApi" that dispatches page
 * calls through JsApiRegister), tells its FragmentDelegate the life events and loads the fragment's URI (argument
 * "$webext_fragment_uri"). Answers go back to the page as window.heytapJsApiCallback(id, {code, msg, data}).
 */
package com.heytap.webview.extension.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.heytap.webview.extension.jsapi.JsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiFragment;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.heytap.webview.extension.jsapi.JsApiRegister;

import org.json.JSONException;
import org.json.JSONObject;

public class WebExtFragment extends Fragment implements JsApiFragment {
    public static final String KEY_URI = "$webext_fragment_uri";
    public static final String KEY_EXT_BUNDLE = "$webext_ext_bundle";
    /** The name under which the page finds the bridge. */
    public static final String BRIDGE_NAME = "HeytapJsApi";

    /** Result of a launchForResult. */
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultCallback> resultCallbacks = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FragmentDelegate fragmentDelegate;
    private WebView webView;
    private boolean saveWebViewState = true;

    public FragmentDelegate createFragmentDelegate() {
        return null;
    }

    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient(this);
    }

    public ExtWebViewClient createWebViewClient() {
        return new ExtWebViewClient(this);
    }

    FragmentDelegate getFragmentDelegate() {
        return fragmentDelegate;
    }

    /** Layout shown while a page loads; -1: none. */
    public int getLoadingLayoutId() {
        return -1;
    }

    public void onCreateWebViewContent(ViewGroup container, Bundle savedInstanceState, FragmentViewBinder binder) {
        onCreateStyleView(container, savedInstanceState, binder);
    }

    public void onCreateStyleView(ViewGroup container, Bundle savedInstanceState, FragmentViewBinder binder) {
        WebView view = new WebView(requireContext());
        binder.withRoot(view).withWebView(view);
    }

    /** Settings hook, called before the first load. */
    public void onConfigWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        fragmentDelegate = createFragmentDelegate();
        FragmentViewBinder binder = new FragmentViewBinder();
        onCreateWebViewContent(frame, savedInstanceState, binder);
        View root = binder.getRootView();
        if (root != null && root.getParent() == null) {
            frame.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView = binder.getWebView();
        if (webView != null) {
            onConfigWebView(webView);
            webView.setWebViewClient(createWebViewClient());
            webView.setWebChromeClient(createWebChromeClient());
            webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        }
        if (fragmentDelegate != null) {
            ViewGroup statusLayer = binder.getStatusLayer();
            fragmentDelegate.onCreate(statusLayer != null ? statusLayer : frame, savedInstanceState);
        }
        Uri uri = getUri();
        if (webView != null && uri != null && !TextUtils.isEmpty(uri.toString())) {
            webView.loadUrl(uri.toString());
        }
        return frame;
    }

    @Nullable
    public Uri getUri() {
        Bundle args = getArguments();
        return args == null ? null : (Uri) args.getParcelable(KEY_URI);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T getWebView(Class<T> viewClass) {
        return viewClass.isInstance(webView) ? (T) webView : null;
    }

    public void setWebViewSaveInstanceState(boolean save) {
        this.saveWebViewState = save;
    }

    /** Calls the page's function of that name, if the page has one. */
    public void callJsFunction(String name, JSONObject data) {
        if (webView == null) {
            return;
        }
        String arg = data == null ? "" : data.toString();
        webView.evaluateJavascript("javascript:(typeof window." + name + " === 'function') && window." + name
                + "(" + arg + ")", null);
    }

    /** Back inside the page's history; false when there is none. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onReceivedTitle(String title) {
    }

    public void onReceivedIcon(Bitmap icon) {
    }

    public void onProgressChanged(int progress) {
        if (fragmentDelegate != null) {
            fragmentDelegate.onProgressChanged(progress);
        }
    }

    public void addLifecycleObserver(LifecycleObserver observer) {
        getLifecycle().addObserver(observer);
    }

    public void removeLifecycleObserver(LifecycleObserver observer) {
        getLifecycle().removeObserver(observer);
    }

    @SuppressWarnings("deprecation")
    public void launchForResult(Intent intent, int requestCode, ResultCallback callback) {
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentDelegate != null) {
            fragmentDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentDelegate != null) {
            fragmentDelegate.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (saveWebViewState && webView != null) {
            webView.saveState(outState);
        }
        if (fragmentDelegate != null) {
            fragmentDelegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentDelegate != null) {
            fragmentDelegate.onDestroy();
        }
    }

    /** The page's entry: HeytapJsApi.invoke("product.method", "{json args}", "callbackId"). */
    public final class Bridge {
        @JavascriptInterface
        public void invoke(String name, String args, String callbackId) {
            JSONObject json;
            try {
                json = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
            } catch (JSONException e) {
                answer(callbackId, 400, "bad arguments: " + e.getMessage(), null);
                return;
            }
            JsApiRegister.INSTANCE.dispatch(WebExtFragment.this, name, new JsApiObject(json), new JsApiCallback() {
                @Override
                public void success(JSONObject data) {
                    answer(callbackId, 0, "success", data);
                }

                @Override
                public void fail(int code, String message) {
                    answer(callbackId, code, message, null);
                }
            });
        }
    }

    void answer(String callbackId, int code, String message, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", message);
            result.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        String script = "javascript:window.heytapJsApiCallback && window.heytapJsApiCallback("
                + JSONObject.quote(callbackId) + "," + result + ")";
        mainHandler.post(() -> {
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
