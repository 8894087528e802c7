/*
 * Bridges WebView page events to the owning fragment: each load, error and SSL callback first runs
 * the base client's handling, then logs, then hands the event to the fragment's matching handle
 * method. Link clicks are routed through the shared domain allow-list, so links outside it leave
 * the WebView. A crashed renderer is detached and destroyed instead of taking the app down.
 */
package web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.heytap.webview.extension.fragment.ExtWebViewClient;
import com.oplus.common.web.BaseWebExtFragment;

import find.log.LogUtil2;

import java.util.ArrayList;

public class FindWebViewClient extends ExtWebViewClient {
    /**
     * Receives every forwarded event; it is set once in the constructor.
     */
    public BaseWebExtFragment fragment;
    public ArrayList<String> whiteList = new ArrayList();

    public FindWebViewClient(BaseWebExtFragment baseWebExtFragment) {
        super(baseWebExtFragment);
        this.fragment = baseWebExtFragment;
        this.whiteList.add("www.allaboutcookies.org");
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
        LogUtil2.logDebug("FindWebViewClient", "onPageCommitVisible");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtil2.logDebug("FindWebViewClient", "onPageFinished");
        this.fragment.handlePageFinished(webView, url, null);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        LogUtil2.logDebug("FindWebViewClient", "onPageStarted");
        this.fragment.handlePageStarted(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        LogUtil2.logDebug("FindWebViewClient", "onReceivedError errorCode\uff1a" + webResourceError.getErrorCode() + "errorDescription:" + webResourceError.getDescription());
        this.fragment.handleReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        int statusCode = webResourceResponse.getStatusCode();
        String uri = webResourceRequest.getUrl().toString();
        LogUtil2.logDebug("FindWebViewClient", "onReceivedHttpError error\uff1a" + statusCode + " url:" + uri);
        // HTTP errors on favicon requests are still logged at debug level but are not passed to
        // the fragment, so a missing site icon does not count as a page error.
        if (!uri.toLowerCase().contains("/favicon.ico")) {
            LogUtil2.logError("FindWebViewClient", "onReceivedHttpError code = " + statusCode);
            this.fragment.handleHttpResponseError(webView, webResourceRequest, webResourceResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        LogUtil2.logDebug("FindWebViewClient", "onReceivedSslError error\uff1a" + sslError);
        this.fragment.handleSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Returning true tells the WebView framework that the app handled the lost renderer, so
        // the process is not killed; the view is first removed from its parent so the dead WebView
        // is out of the hierarchy before destroy runs.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtil2.logDebug("FindWebViewClient", "shouldOverrideUrlLoading.");
        // With no fragment there is nowhere to route the link, so the WebView loads it itself.
        if (this.fragment == null) {
            return false;
        }
        // getBooleanQueryParameter returns the default false when the param is missing, and false
        // for "false" or "0"; any other value, e.g. "?new_open=1", gives true.
        boolean booleanQueryParameter = Uri.parse(url).getBooleanQueryParameter("new_open", false);
        // The allow-list check comes first, so an unlisted host goes to openExternal even when
        // new_open is set; a listed link with new_open opens as a new page, and any other listed
        // link is left to the base client.
        if (!WhiteDomainUrlHelper.getInstance().isWhiteUrl(url)) {
            this.fragment.openExternal(url);
            return true;
        } else if (booleanQueryParameter) {
            this.fragment.openPage(url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}
