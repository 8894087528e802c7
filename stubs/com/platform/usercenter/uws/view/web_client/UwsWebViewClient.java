/* Stand-in for the account SDK's UWS web client: a plain WebViewClient bound to its fragment. */
package com.platform.usercenter.uws.view.web_client;

import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class UwsWebViewClient extends WebViewClient {

    protected final Fragment fragment;

    public UwsWebViewClient(Fragment fragment) {
        this.fragment = fragment;
    }
}
