/*
 * Hosts a web page fragment inside an activity with a toolbar whose look WebCallback calls can
 * change. onCreate reads the URL from the intent, registers the page with WebJsHelper and raises a
 * shared page level in AppConfig that onDestroy lowers again. init then binds views, sets up the
 * toolbar and attaches a BaseWebExtFragment that receives the intent extras. The fragment's scroll
 * callbacks drive the title-bar background alpha and the app-bar divider, both keyed on
 * titleBarStyle. setTitleBarStyle switches that style by re-anchoring the content container and
 * toggling toolbar and background visibility.
 */
package com.oplus.common.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.dialog.DialogLayoutUtil;

import com.coloros.galvetro.baseui.BaseActivity;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.responsiveui.config.UIConfig;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.google.android.material.appbar.COUIDividerAppBarLayout;

import app.crash.AppConfig;
import app.ui2.FlexibleWindowHelper;
import app.ui2.WindowInsetsUtil;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;

import find.log.LogUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import web.WebCallback;
import web.WebJsHelper;

public class BaseWebExtActivity extends BaseActivity implements WebCallback, View.OnClickListener {
    private static final String TAG = "BaseWebExtActivity";
    private static final int PAGE_LAYOUT = R.layout.app_base_web_activity_ext;
    /**
     * Matches the literal OCLOUD-THEME-STYLE= followed by exactly one digit, for example
     * OCLOUD-THEME-STYLE=2.
     */
    public static final Pattern THEME_STYLE_PATTERN = Pattern.compile("OCLOUD-THEME-STYLE=\\d");

    //view区
    public COUIToolbar toolbar;
    public COUIDividerAppBarLayout appBarLayout;
    public FrameLayout contentContainer;
    public View titleBarBg;
    public COUIEmptyStateView emptyStateView;
    public String url;
    public BaseWebExtFragment fragment;
    /**
     * Current title-bar mode, starting as normal. updateTitleBarAlpha and changeDivider read it on
     * every scroll, and onOpenUrl reads it through getTitleBarStyle.
     */
    public int titleBarStyle = 1;

    @Override
    public boolean isBackAnimDisabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The url is read before super.onCreate. With an empty url the activity finishes and init
        // is skipped, but the page is still registered and the level still raised, which onDestroy
        // undoes.
        initData();
        super.onCreate(savedInstanceState);
        setContentView(PAGE_LAYOUT);
        WebJsHelper.getInstance().registerPage(this);
        // The level rises by one per created instance and falls by one in onDestroy, so two
        // stacked pages give level 2.
        int pageCount = AppConfig.getInstance().getLevel() + 1;
        LogUtil2.logInfo(TAG, "oncreate count=" + pageCount);
        AppConfig.getInstance().setLevel(pageCount);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        init();
    }

    @Override
    public void onDestroy() {
        if (null != fragment) {
            fragment = null;
        }
        super.onDestroy();
        WebJsHelper.getInstance().unregisterPage(this);
        int pageCount = AppConfig.getInstance().getLevel() - 1;
        LogUtil2.logDebug(TAG, "onDestroy count=" + pageCount);
        AppConfig.getInstance().setLevel(pageCount);
    }

    @Override
    public void onBackInvoked() {
        handleBack();
    }

    public final void init() {
        initViews();
        initToolbar();
        setupFragment();
    }

    public final void initData() {
        url = getIntent().getStringExtra("extra_url");
        if (TextUtils.isEmpty(url)) {
            LogUtil2.logError(TAG, "url is null");
            finish();
        }
    }

    public final void initViews() {
        contentContainer = findViewById(R.id.load_container);
        titleBarBg = findViewById(R.id.title_bar_bg);
        emptyStateView = findViewById(R.id.app_empty_status_view);
        emptyStateView.setOnButtonClickListener(this);
        // The empty-state view stays visible only when no network is connected at setup time. Its
        // button then retries through onClick.
        if (NetworkUtil.isNetworkConnected(this)) {
            emptyStateView.setVisibility(View.GONE);
        }
    }

    public void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> {
                onNavigationClick(view);
            });
            toolbar.setTitleTextColor(getColor(R.color.app_main_txt_black));
        }
        appBarLayout = findViewById(R.id.app_bar_layout_web_ext);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Re-pads the app bar on every responsive UI status change. It uses the status-bar height
        // unless the device is a tablet or large screen shown in a flexible window, which gets a
        // fixed 16 dp instead.
        ResponsiveUIConfig.getDefault(this).getUiStatus().observe(this, new Observer<UIConfig.Status>() {
            @Override
            public void onChanged(UIConfig.Status status) {
                LogUtil2.logDebug(TAG, "status========" + status + "flexible="
                        + FlexibleWindowHelper.isFlexibleWindow(getResources().getConfiguration()));
                if ((!SystemUtils.isTablet()
                        && !app.ui2.DisplayUtils.isLargeScreen(BaseWebExtActivity.this))
                        || !FlexibleWindowHelper.isFlexibleWindow(getResources().getConfiguration())) {
                    appBarLayout.setPadding(0, SystemUtils.getStatusBarHeight(BaseWebExtActivity.this), 0, 0);
                } else {
                    appBarLayout.setPadding(0,
                            DialogLayoutUtil.dpToPx(BaseWebExtActivity.this, 16.0f), 0, 0);
                }
            }
        });
    }

    /**
     * 通过返回键返回
     */
    public void handleBack() {
        // isReady() is the fragment's back handler: it goes back a page or hands the press to the
        // page, and returns true when it did; only otherwise does the activity close.
        if (null == fragment || !fragment.isReady()) {
            finish();
        }
    }

    /**
     * 描述：导航栏点击事件
     */
    private void onNavigationClick(View view) {
        handleBack();
    }

    public final void setupFragment() {
        createFragment();
        attachFragment();
    }

    public void createFragment() {
        fragment = BaseWebExtFragment.newInstance();
        // Every scroll of the fragment's web view recomputes both the background alpha and the
        // divider state.
        fragment.setScrollListener(new TimeoutCheckWebView.ScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldL, int oldT) {
                updateTitleBarAlpha();
                changeDivider();
            }
        });
    }

    /**
     * 正常标题栏时，把webView的滚动距离同步给分割线布局；其他样式时滚动距离置0
     */
    public final void changeDivider() {
        if (null == fragment) {
            LogUtil2.logError(TAG, "dividerChange fail: fragment == null");
            return;
        }
        View webView = fragment.getWebView();
        if (webView == null) {
            LogUtil2.logError(TAG, "dividerChange fail: webView == null");
            return;
        }
        int allowScrollDy = 0;
        if (titleBarStyle == 1) {
            allowScrollDy = webView.getScrollY();
        } else {
            allowScrollDy = 0;
        }
        try {
            // Writes the app bar's private scroll-offset field and invokes its private
            // onDividerChanged reflectively, so the divider redraws for that offset. Any failure
            // is swallowed and the divider keeps its previous state.
            Field declaredField = COUIDividerAppBarLayout.class.getDeclaredField("mScrollDyByScroll");
            declaredField.setAccessible(true);
            declaredField.setInt(appBarLayout, allowScrollDy);
            Method declaredMethod = COUIDividerAppBarLayout.class.getDeclaredMethod("onDividerChanged");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(appBarLayout);
        } catch (Exception e) {
        }
    }

    public void attachFragment() {
        // The fragment receives all intent extras, including extra_url. commitAllowingStateLoss
        // lets the replace run even after state is saved, at the cost of the change not being
        // restored with that state.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.load_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置悬浮标题栏背景透明度。滚动为0时透明，滚动到标题栏高度完全显示
     */
    public final void updateTitleBarAlpha() {
        if (null == fragment) {
            LogUtil2.logError(TAG, "updateTitleBarBackgroundAlpha fail:fragment == null");
            return;
        }

        if (titleBarBg == null) {
            LogUtil2.logError(TAG, "mTitleBarBg == null");
            return;
        } else {
            // Normal mode keeps the background fully opaque and hidden mode fully transparent.
            // Only floating mode, or any other stored value, fades with scroll.
            if (titleBarStyle == 1) {
                titleBarBg.setAlpha(1.0f);
                return;
            }
            if (titleBarStyle == 3) {
                titleBarBg.setAlpha(0.0f);
                return;
            }
        }
        float alpha = 0.0f;

        View webView = fragment.getWebView();
        if (webView == null) {
            LogUtil2.logError(TAG, "webView == null");
        } else {
            int scrollY = webView.getScrollY();
            int titleBarHeight = titleBarBg.getHeight();

            // Alpha is scroll distance over bar height, capped at 1. With a 120 px bar, scrollY 30
            // gives 0.25 and 150 gives 1. The scrollY == 0 branch also keeps a zero-height bar
            // from dividing 0 by 0.
            if (scrollY == 0) {
                alpha = 0.0f;
            } else if (scrollY < titleBarHeight) {
                alpha = (float) scrollY / titleBarHeight;
            } else {
                alpha = 1.0f;
            }

            titleBarBg.setAlpha(alpha);
        }
    }

    public void onPageStart() {
    }

    public void onPageFinish() {
    }

    @Override
    public void onClick(View v) {
        // Retries only when a fragment exists. init rebuilds views and toolbar and replaces the
        // old fragment with a newly created one.
        if (v.getId() == R.id.app_empty_btn && fragment != null) {
            emptyStateView.setVisibility(View.GONE);
            init();
        }
    }

    public void showLoading() {
        showLoadingLayout();
    }

    /**
     * Ignored once the activity is finishing or destroyed. Otherwise it shows the empty-state
     * view, which serves as the loading layout here.
     */
    public final void showLoadingLayout() {
        if (isFinishing() || isDestroyed()) {
            LogUtil2.logError(TAG, "activity is finishing or destroyed");
            return;
        }
        if (null == emptyStateView) {
            LogUtil2.logError(TAG, "loadingLayout not init");
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题栏背景色、标题颜色和状态栏文本颜色
     *
     * @param bgColor 背景色
     * @param titleColor 标题颜色
     * @param isLightColour 标题颜色是否为浅色
     */
    @Override
    public void onOpenUrl(String bgColor, String titleColor, boolean isLightColour) {
        // Page colours are ignored in hidden mode. Each colour is parsed separately, so a bad
        // background string is logged without blocking the title colour. Force dark is turned off
        // so the background shows exactly the page's colour.
        if (getTitleBarStyle() == 3) {
            return;
        }

        // 设置titleber color
        if (titleBarBg != null && !TextUtils.isEmpty(bgColor)) {
            try {
                titleBarBg.setVisibility(View.VISIBLE);
                titleBarBg.setBackgroundColor(Color.parseColor(bgColor));
                titleBarBg.setForceDarkAllowed(false);
            } catch (Exception e) {
                LogUtil2.logError(TAG, "setTitleBar background:" + e.getMessage());
            }
        }
        if (toolbar != null && !TextUtils.isEmpty(titleColor)) {
            try {
                toolbar.setTitleTextColor(Color.parseColor(titleColor));
            } catch (Exception e) {
                LogUtil2.logError(TAG, "setTitleBar textColor:" + e.getMessage());
            }
        }

        // 设置状态栏文本反色
        WindowInsetsUtil.updateStatusBarTextColor(getWindow(), !isLightColour);
    }


    public int getTitleBarStyle() {
        return titleBarStyle;
    }

    /**
     * @param titleBarStyle 1 正常、2 悬浮、3 隐藏
     */
    @Override
    public void setTitleBarStyle(int titleBarStyle) {
        LogUtil2.logDebug(TAG, "setTitleBarStyle:" + titleBarStyle + ", currentStyle:" + this.titleBarStyle);
        // Any value other than 2 or 3 falls through to normal mode.
        switch (titleBarStyle) {
            case 3: //隐藏
                setTitleBarStyleHidden();
                break;

            case 2: //悬浮
                setTitleBarStyleFloating();
                break;

            case 1: //正常
            default:
                setTitleBarStyleNormal();
                break;
        }
    }

    // 设置title bar正常
    public final void setTitleBarStyleNormal() {
        // Normal mode anchors the content's top below the app bar, so the page and the toolbar do
        // not overlap.
        toolbar.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        params.topToBottom = R.id.app_bar_layout_web_ext;
        contentContainer.setLayoutParams(params);

        // The style is stored before updateTitleBarAlpha runs, so the alpha is computed for the
        // new mode.
        titleBarStyle = 1;

        titleBarBg.setVisibility(View.VISIBLE);
        updateTitleBarAlpha();
    }

    // 设置title bar隐藏
    public final void setTitleBarStyleHidden() {
        toolbar.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        // Hidden and floating modes both pin the content's top to the app bar's top, so the page
        // starts behind it. They differ only in toolbar and background visibility and in the alpha
        // rule.
        params.topToTop = R.id.app_bar_layout_web_ext;
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        contentContainer.setLayoutParams(params);
        titleBarStyle = 3;

        titleBarBg.setVisibility(View.GONE);
        updateTitleBarAlpha();
    }

    public final void setTitleBarStyleFloating() {
        toolbar.setVisibility(View.VISIBLE);

        // toolbar和title bg在竖直方向重合
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        params.topToTop = R.id.app_bar_layout_web_ext;
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        contentContainer.setLayoutParams(params);

        // Floating mode leaves the background visible but lets updateTitleBarAlpha fade it from
        // transparent at scroll 0 to opaque at bar height.
        titleBarStyle = 2;

        titleBarBg.setVisibility(View.VISIBLE);
        updateTitleBarAlpha();
    }
}
