/*
 * Stand-in for the web-view extension SDK's fragment delegate: follows the page fragment's life and its page load.
 */
package com.heytap.webview.extension.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

public interface FragmentDelegate {
    void onCreate(ViewGroup container, Bundle savedInstanceState);

    void onDestroy();

    void onPageFinished();

    void onPageStarted();

    void onPause();

    void onProgressChanged(int progress);

    void onReceivedError(int errorCode, CharSequence description);

    void onResume();

    void onSaveInstanceState(Bundle outState);
}
