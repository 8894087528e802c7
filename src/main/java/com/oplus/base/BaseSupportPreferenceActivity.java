/*
 * Abstract preference screen on top of BaseActivity: onCreate sets a content layout, puts the
 * subclass's fragment from createPreferenceFragment into list_container, and replaces the action
 * bar with a toolbar inside an app bar padded below the status bar. The fragment calls
 * onPreferencesReady once its resource is inflated, and after that findPreferenceByKey can reach
 * single preferences.
 */
package com.oplus.base;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import com.coloros.findmyphone.R;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.common.utils.DisplayUtil;
import com.oplus.common.utils.StatusBarColorUtil;
import com.oplus.statistics.OplusTrack;

public abstract class BaseSupportPreferenceActivity extends BaseActivity {

    private AppBarLayout appBarLayout;
    private BasePreferenceFragment preferenceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getContentLayoutId();
        // The layout, default or from getContentLayoutId, must contain toolbar, appBarLayout and
        // list_container, since they are looked up later without null checks.
        if (layoutId != -1) {
            setContentView(layoutId);
        } else {
            setContentView(R.layout.find_base_activity_layout);
        }

        preferenceFragment = createPreferenceFragment();
        // commit is not carried out immediately, so the fragment's preferences and the
        // onPreferencesReady call arrive after this line.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_container, preferenceFragment).commit();
        initToolbar();
    }

    private void initToolbar() {
        NearToolbar toolbar = findViewById(R.id.toolbar);
        // 设置 Toolbar 替代原有的ActionBar
        setSupportActionBar(toolbar);

        appBarLayout = findViewById(R.id.appBarLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBarLayout.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0);
        }
        addContentPaddingListener();

        StatusBarColorUtil.applyStatusBarStyle(this);
        // 展示ActionBar上的标题和返回键
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        StatusBarColorUtil.applyWindowStatusBar(getWindow());
    }

    protected void addContentPaddingListener() {
        final FrameLayout listContainer = findViewById(R.id.list_container);
        // The app bar's height is known only after layout, so a one-shot listener waits for it and
        // pads list_container by that height, e.g. 168 px, keeping the list from starting under
        // the bar; removing itself first stops later layouts from running it again.
        appBarLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //确保只被调用一次
                        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int appBarLayoutHeight = appBarLayout.getMeasuredHeight();
                        listContainer.setPadding(0, appBarLayoutHeight, 0, 0);
                    }
                });
    }

    public abstract BasePreferenceFragment createPreferenceFragment();

    public abstract void onPreferencesReady();

    public <T extends Preference> T findPreferenceByKey(String key) {
        // Delegates to the fragment, so it only gives results after the fragment exists and its
        // screen has been inflated.
        return preferenceFragment.findPreference(key);
    }

    @Override
    protected void onResume() {
        OplusTrack.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        OplusTrack.onPause(this);
        super.onPause();
    }

    public int getContentLayoutId() {
        return -1;
    }

}
