/*
 * Base screen for the app's activities: at creation it adds itself to ActivityTracker through a
 * weak reference, sets a theme and status-bar icon tone from dark mode, and fixes the orientation
 * to portrait on phones or to the screen below on tablets. Resume and pause report to OplusTrack,
 * ServiceLifecycleHelper registration is made on resume and dropped on stop, and the creation time
 * is used to log how long the first resume took. Subclasses also get helpers for the action bar
 * and for drawing content behind the status bar.
 */
package com.oplus.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.coloros.findmyphone.R;
import com.heytap.nearx.uikit.c.q;
import com.oplus.common.utils.DarkModeUtil;
import find.log.LogUtil2;
import com.oplus.findmyphone.ActivityTracker;
import com.oplus.findmyphone.ServiceLifecycleHelper;
import com.oplus.findmyphone.ui.ActivityConfigurator;
import com.oplus.statistics.OplusTrack;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {

    /**
     * Weak so the tracker's list does not keep a finished activity alive; this same reference
     * object is what onDestroy removes.
     */
    private WeakReference<Activity> activityRef;
    private long startTimeMillis;
    public boolean resumeHandled = false;
    protected boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        q.a().a(this);
        activityRef = new WeakReference<>(this);
        ActivityTracker.getInstance().addActivity(activityRef);
        // Theme and status-bar tone are set before super.onCreate so they are in place before any
        // views are created.
        setTheme(R.style.DarkForceStyle);
        // 黑夜模式
        if (DarkModeUtil.isDarkMode(this)) {
            DarkModeUtil.setLightStatusBar(this, false);
        } else {
            DarkModeUtil.setLightStatusBar(this, true);
        }
        ActivityConfigurator.apply(this);
        super.onCreate(savedInstanceState);
        //在平板上跟随下层界面的方向
        if (DarkModeUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        startTimeMillis = System.currentTimeMillis();
        LogUtil2.info("BaseActivity", "onCreate time = " + startTimeMillis);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any non-default font scale is replaced by a fully default Configuration written back
        // into the Resources, so a system scale of 1.3 is laid out at 1.0; once the scale is 1.0
        // the check skips the update on later calls.
        if (config.fontScale != 1.0f) {//非默认值
            LogUtil2.debug("BaseActivity", "getResources updateConfiguration to default");
            config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }

    @Override
    protected void onResume() {
        OplusTrack.onResume(this);
        ServiceLifecycleHelper.register(this);
        // Only the first resume after creation logs the load time; later resumes from the
        // background skip it.
        if (firstResume) {
            logStartupTime();
            firstResume = false;
        }
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A recreated activity restores state before its first onResume, so clearing the flag here
        // keeps a restore from being logged as a fresh load.
        firstResume = false;
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        OplusTrack.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Undoes the registration made in onResume, so it is held only between resume and stop.
        ServiceLifecycleHelper.unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ServiceLifecycleHelper.register(getApplicationContext());
        ActivityTracker.getInstance().removeActivity(activityRef);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 统计页面加载时间
     */
    public void logStartupTime() {
        // Elapsed milliseconds since the value stored in onCreate, e.g. created at 1000 and first
        // resumed at 1350 logs 350 ms.
        LogUtil2.info("BaseActivity",
                "doStartupStatictis page create time = "
                        + (System.currentTimeMillis() - startTimeMillis) + " ms");
    }

    protected void setupActionBar(int titleId, boolean displayHomeAsUp) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(12, 30);
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);

            // A titleId of 0 or below leaves the current title unchanged.
            if (titleId > 0) {
                actionBar.setTitle(titleId);
            }
        }
    }

    public void applyTransparentStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        // Flags are OR-ed onto the current visibility so earlier bits survive; together they let
        // content extend under a transparent status bar drawn with dark icons.
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void applyFullscreenLayout() {
        //只作用于黑夜模式
        if (DarkModeUtil.isDarkMode(this)) {
            Window window = getWindow();
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }
}
