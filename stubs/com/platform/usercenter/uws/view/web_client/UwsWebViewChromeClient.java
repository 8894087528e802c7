/* Stand-in for the account SDK's UWS chrome client: a plain WebChromeClient bound to its fragment. */
package com.platform.usercenter.uws.view.web_client;

import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

public class UwsWebViewChromeClient extends WebChromeClient {

    protected final Fragment fragment;

    public UwsWebViewChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }
}
