/*
 * Base activity that hosts each screen inside a shared layout. onCreate installs activity_base,
 * and the overridden setContentView and addContentView place views in its R.id.layout_content
 * container. The R.id.fixedActionButton view is sized to the navigation bar by an insets listener.
 * onCreate also adds the activity to AppActivityManager, pushes a weak reference onto
 * ActivityStackManager (onDestroy removes it), sets theme, edge-to-edge drawing and orientation,
 * and builds a BackPressedInvoked helper that calls back into onBackInvoked. The time taken in
 * onCreate is logged on the first onResume of a launch that did not restore saved state.
 */
package com.coloros.galvetro.baseui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import activity.ActivityStackManager;

import androidx.activity.EdgeToEdge;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.dialog.DialogLayoutUtil;

import com.coloros.galvetro.baseui.backpressed.BackPressedInvoked;

import find.log.LogUtil2;

import java.lang.ref.WeakReference;

import app.activity.AppActivityManager;

import app.util2.SystemUtils;

public class BaseActivity extends AppCompatActivity implements BackPressedInvoked.BackPressedCallback {
    private static final String TAG = "BaseActivity";
    public boolean backAnimEnabled = false;
    /**
     * Set by initBackPressedInvoked during onCreate and dereferenced directly by onBackInvoked, so
     * it has to exist before any back callback arrives.
     */
    public BackPressedInvoked backPressedInvoked;

    /**
     * The R.id.fixedActionButton view of activity_base, found in initInsetsListener; its height
     * follows the navigation bar inset, and setBottomBarColor and setBottomBarVisible use it
     * directly, so they need onCreate to have finished.
     */
    public View bottomInsetView;

    public long startTimeMillis;
    /**
     * Cleared by onRestoreInstanceState, which runs before onResume, or by the first onResume once
     * it has logged, so each instance logs at most once.
     */
    public boolean startupStatsPending = true;
    /** Read by ProcessManager.isStartingOtherActivity before the app process ends itself. */
    public boolean startedOtherAppActivity;

    /**
     * The same WeakReference object is pushed in onCreate and passed to removeActivity in
     * onDestroy, so ActivityStackManager gets one identical reference for both calls.
     */
    public WeakReference<Activity> activityRef;

    @IdRes
    public static int getContainerId() {
        return R.id.layout_content;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Appends to the content container without clearing it, unlike the setContentView
        // overrides; it needs activity_base to be installed first, or findViewById finds no
        // container.
        ViewGroup viewGroup = findViewById(getContainerId());
        viewGroup.addView(view, params);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // With a non-default font size, e.g. fontScale 1.15, the resources are updated to a
        // freshly defaulted Configuration whose fontScale is 1.0, so text keeps its default size;
        // later calls then read 1.0 and skip the update.
        Configuration config = res.getConfiguration();
        // 系统字体为默认大小时fontScale为1.0f，此处始终使用默认配置。
        if (config.fontScale != 1.0f) {
            LogUtil2.logDebug(TAG, "getResources updateConfiguration to default");
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onBackInvoked() {
        // Reached through BackPressedCallback while this activity is registered by
        // setRootViewBackAnim(true); it hands the committed gesture back to the helper's
        // dispatchBackPressed.
        backPressedInvoked.dispatchBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppActivityManager.getInstance().addActivity(this);
        activityRef = new WeakReference<>(this);
        ActivityStackManager.getInstance().pushActivity(activityRef);
        // The theme is set before super.onCreate so the window and decor are built with it.
        setTheme(R.style.Theme_Find_Base);
        EdgeToEdge.enable(this);
        getWindow().setNavigationBarContrastEnforced(false);

        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because the overrides look up R.id.layout_content,
        // which exists only once activity_base is inflated here.
        super.setContentView(R.layout.activity_base);
        // Must follow the line above, since it looks up R.id.fixedActionButton inside
        // activity_base.
        initInsetsListener();
        boolean isTablet = SystemUtils.isTablet();
        boolean isFoldOpen = SystemUtils.isFoldDisplayOn(this);
        LogUtil2.logDebug(TAG, "isTablet=" + isTablet + ", isFoldOpen=" + isFoldOpen);
        // Phones without an unfolded display are locked to portrait; tablets and open foldables
        // use SCREEN_ORIENTATION_BEHIND, following the activity beneath in the task.
        if (!isTablet && !isFoldOpen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        startTimeMillis = System.currentTimeMillis();

        // Runs after super.onCreate, so the helper is built for a created activity;
        // isBackAnimDisabled is read once here, so later changes need a call to
        // setRootViewBackAnim.
        initBackPressedInvoked();
        LogUtil2.logWarn(TAG, "onCreate time = " + startTimeMillis);
    }

    @Override
    public void onDestroy() {
        ActivityStackManager.getInstance().removeActivity(activityRef);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes the activity, but the call still falls through to the superclass,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored state means the activity was recreated rather than freshly launched, so its
        // startup time is not logged.
        startupStatsPending = false;
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (startupStatsPending) {
            logStartupTime();
            startupStatsPending = false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void logStartupTime() {
        // Elapsed time since onCreate: a start at 1,000 ms and a resume at 1,350 ms logs 350 ms,
        // covering onCreate up to the start of onResume.
        LogUtil2.logWarn(TAG, "doStartupStatictis page create time = " + (System.currentTimeMillis() - startTimeMillis) + " ms");
    }

    public final void setRootViewBackAnim(boolean enable) {
        LogUtil2.logDebug(TAG, "enableRootViewBackAnim enable =" + enable);
        // Does nothing until initBackPressedInvoked has created the helper, so earlier calls are
        // ignored rather than remembered.
        if (backPressedInvoked == null) {
            return;
        }
        if (enable) {
            backPressedInvoked.registerCallback(this);
        } else {
            backPressedInvoked.unregisterCallback(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup viewGroup = findViewById(getContainerId());
        // Clears what an earlier call put in the container, keeping the activity_base frame and
        // bottom inset view, then inflates the new layout into it.
        viewGroup.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, viewGroup);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup viewGroup = findViewById(getContainerId());
        viewGroup.removeAllViews();
        viewGroup.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup viewGroup = findViewById(getContainerId());
        viewGroup.removeAllViews();
        viewGroup.addView(view, params);
    }

    public final void initBackPressedInvoked() {
        backPressedInvoked = BackPressedInvoked.create(this);
        setRootViewBackAnim(!isBackAnimDisabled());
    }

    /**
     * Hook read once in initBackPressedInvoked; a subclass returns true to keep this activity off
     * the back callback.
     */
    public boolean isBackAnimDisabled() {
        return false;
    }

    public final void initInsetsListener() {
        bottomInsetView = findViewById(R.id.fixedActionButton);
        // The listener fires whenever insets are applied, e.g. on rotation or a change of
        // navigation mode, re-sizing the bottom view each time.
        ViewCompat.setOnApplyWindowInsetsListener(bottomInsetView, (view, insets) ->
                applyNavigationBarInset(view, insets)
        );
    }

    private WindowInsetsCompat applyNavigationBarInset(View v, WindowInsetsCompat insets) {
        int navHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // 导航栏高度 <= 30dp 时不预留底部空间
        if (navHeight <= DialogLayoutUtil.dpToPx(this, 30.f)) {
            navHeight = 0;
        }
        ViewGroup.LayoutParams params = bottomInsetView.getLayoutParams();
        // Changes the height only when it differs, since setLayoutParams requests a new layout;
        // the insets are returned unchanged, so they are not consumed here.
        if (params.height != navHeight) {
            params.height = navHeight;
            bottomInsetView.setLayoutParams(params);
        }
        return insets;
    }

    public void setBottomBarColor(@ColorInt int color){
        bottomInsetView.setBackgroundColor(color);
    }

    public void setBottomBarVisible(boolean visible){
        // GONE takes the bar out of layout so it reserves no space; like setBottomBarColor it
        // needs onCreate to have run.
        bottomInsetView.setVisibility(visible? View.VISIBLE:View.GONE);
    }
}
