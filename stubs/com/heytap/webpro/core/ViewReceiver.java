/* Stand-in for the web-view extension SDK's ViewReceiver: carries the root view a web fragment built. */
package com.heytap.webpro.core;

import android.view.View;

public class ViewReceiver {

    private final View rootView;

    public ViewReceiver(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }
}
