/*
 * Stand-in for the web-view extension SDK's JS-API host (the page's fragment) as executors see it.
 */
package com.heytap.webview.extension.jsapi;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface JsApiFragment {
    FragmentActivity getActivity();

    /** The page's web view when it is of the given class, else null. */
    <T extends View> T getWebView(Class<T> viewClass);
}
