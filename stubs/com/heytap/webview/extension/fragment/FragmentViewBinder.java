/*
 * Stand-in for the web-view extension SDK's FragmentViewBinder: a page fragment hands the SDK its root view, its
 * web view and its status (error) layer through it.
 */
package com.heytap.webview.extension.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class FragmentViewBinder {
    private View rootView;
    private WebView webView;
    private ViewGroup statusLayer;

    public FragmentViewBinder withRoot(View root) {
        this.rootView = root;
        return this;
    }

    public FragmentViewBinder withWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public FragmentViewBinder withStatusLayer(ViewGroup statusLayer) {
        this.statusLayer = statusLayer;
        return this;
    }

    public FragmentViewBinder bindRootView(View root) {
        return withRoot(root);
    }

    public FragmentViewBinder bindWebView(WebView webView) {
        return withWebView(webView);
    }

    public FragmentViewBinder bindErrorView(ViewGroup errorView) {
        return withStatusLayer(errorView);
    }

    public View getRootView() {
        return rootView;
    }

    public WebView getWebView() {
        return webView;
    }

    public ViewGroup getStatusLayer() {
        return statusLayer;
    }
}
