/*
 * A WebView subclass that forwards each scroll change to an optional listener and wraps the theme
 * and force-dark calls. Its setOverScrollMode override logs and drops exceptions instead of
 * throwing.
 */
package com.oplus.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.heytap.webview.extension.theme.H5ThemeHelper;

import find.log.LogUtil2;

/**
 * WebView that reports scroll changes to a listener.
 */
public class TimeoutCheckWebView extends WebView {
    public static String TAG = "TimeoutCheckWebView";
    public volatile boolean isTimedOut = false;

    public interface ScrollListener {
        // 滑动变化事件
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public ScrollListener scrollListener;

    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyTheme(Activity activity, Configuration newConfig) {
        H5ThemeHelper.applyTheme(activity, newConfig);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the superclass has handled the change. A null listener means
        // scroll changes go nowhere.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setForceDarkAllow(boolean allow) {
        // setForceDarkAllowed is a View method available from API 29.
        setForceDarkAllowed(allow);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setOverScrollMode(int overscrollMode) {
        // Any exception from the platform call is logged at info level and dropped, so initView's
        // call cannot abort the view setup.
        try {
            super.setOverScrollMode(overscrollMode);
        } catch (Exception e) {
            LogUtil2.info(TAG, e.getMessage());
        }
    }

}
