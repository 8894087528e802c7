/*
 * Stand-in for the web-view extension SDK's ExtWebViewClient over Android's WebViewClient: tells the fragment's
 * delegate about page starts, ends and errors, hands errors to the web SDK's error handlers and asks its URL
 * interceptors before a navigation.
 */
package com.heytap.webview.extension.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.WebSdk;

public class ExtWebViewClient extends WebViewClient {
    private final WebExtFragment fragment;

    public ExtWebViewClient(WebExtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        FragmentDelegate delegate = fragment.getFragmentDelegate();
        if (delegate != null) {
            delegate.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        FragmentDelegate delegate = fragment.getFragmentDelegate();
        if (delegate != null) {
            delegate.onPageFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && !request.isForMainFrame()) {
            return;
        }
        FragmentDelegate delegate = fragment.getFragmentDelegate();
        if (delegate != null) {
            delegate.onReceivedError(error.getErrorCode(), error.getDescription());
        }
        WebSdk.INSTANCE.getErrorListeners().onReceivedError(fragment, error.getErrorCode(),
                String.valueOf(error.getDescription()));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // A page with a bad certificate is not loaded.
        handler.cancel();
        WebSdk.INSTANCE.getErrorListeners().onReceivedSslError(fragment, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String previous = view == null ? null : view.getUrl();
        return WebSdk.INSTANCE.getUrlInterceptors().shouldOverrideUrl(fragment,
                previous == null ? Uri.EMPTY : Uri.parse(previous), Uri.parse(url));
    }
}
