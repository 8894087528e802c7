/*
 * Abstract host fragment for a main tab. It inflates a layout with a toolbar slot, an error view
 * and a content container, then puts the root fragment chosen by the subclass into that container
 * through its child fragment manager. Child fragments push their toolbars in through setToolbar
 * and register retry callbacks, and a retry click on the error view reaches each of them in the
 * order they were added. onViewCreated looks up the views, so setToolbar and the retry wiring only
 * work after it. relogin opens the login screen with the current tab and closes the activity.
 */
package com.oplus.findphone.client.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.crash.AppConfig;

import com.oplus.findphone.client.LoginActivity;
import com.oplus.findphone.client.view.FindErrorView;

import toolbar.ToolbarHost;

import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页tab 的 rootFragment父类
 */
public abstract class BaseMainTabParentFragment extends Fragment implements ToolbarHost {

    private static final String TAG = "BaseMainTabParentFragment";

    /**
     * addOnRetryClickListener skips null and already-present listeners, so each registered
     * listener is called once per retry click.
     */
    public final List<FindErrorView.RetryListener> mRetryListeners = new ArrayList<>();

    public ViewGroup mToolbarContainer;
    public FindErrorView mErrorView;
    public View mContentContainer;
    public FindMainFragment mMainFragment;
    public FindMainActivity mMainActivity;

    /**
     * 设置toolbar, toolbar放在ToolbarContainer
     */
    @Override
    public void setToolbar(View toolbar) {
        // The container is assigned in onViewCreated, so a call made before the view exists logs
        // an error and drops the toolbar.
        if (mToolbarContainer == null) {
            LogUtil2.logError(TAG, "mToolbarContainer is null.");
            return;
        }
        // Clearing first keeps a single toolbar in the slot when one child's toolbar replaces
        // another's.
        mToolbarContainer.removeAllViews();
        mToolbarContainer.addView(toolbar);
    }

    public void addOnRetryClickListener(FindErrorView.RetryListener listener) {
        LogUtil2.logDebug(TAG, "addOnRetryClickListener:" + listener);
        if (listener != null && !mRetryListeners.contains(listener)) {
            mRetryListeners.add(listener);
        }
    }

    /**
     * Called from onViewCreated. A child already in fl_map_container, such as one the fragment
     * manager restored after recreation, is kept instead of being replaced, so its state survives.
     */
    public final void createRootFragment() {
        Class<? extends Fragment> rootClass = getRootFragmentClass();
        // A subclass that returns null leaves the content container empty.
        if (rootClass == null) {
            return;
        }
        FragmentManager childFM = getChildFragmentManager();
        Fragment currentFragment = childFM.findFragmentById(R.id.fl_map_container);
        // 如果mChildFragmentManager中已存在Fragment, 则重用已存在的Fragment
        // 若不存在, 则新建并添加到mChildFragmentManager
        if (currentFragment == null) {
            // The simple class name doubles as the fragment tag, so a root class named X is added
            // with the tag "X".
            String tag = rootClass.getSimpleName();
            LogUtil2.logDebug(TAG, "createRootFragment:" + tag);
            // commitNowAllowingStateLoss runs the transaction synchronously, so getCurrentFragment
            // sees the child at once, and it does not throw if state has already been saved.
            childFM.beginTransaction()
                    .replace(
                            R.id.fl_map_container,
                            rootClass,
                            getArguments(),
                            tag
                    ).commitNowAllowingStateLoss();
        } else {
            LogUtil2.logDebug(TAG, "currentFragment:" + currentFragment.getTag());
        }
    }

    /**
     * Returns null until createRootFragment or a later replace has put a fragment into the
     * container.
     */
    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.fl_map_container);
    }

    @Nullable
    public abstract Class<? extends Fragment> getRootFragmentClass();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basemain_parent, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the error or empty state shown on the view that is being torn down.
        mErrorView.hideEmptyState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mMainActivity stays null when the host is another activity type.
        if (getActivity() instanceof FindMainActivity) {
            mMainActivity = (FindMainActivity) getActivity();
        }
        mMainFragment = MapNavigator.getFindMainFragment(this);
        mErrorView = view.findViewById(R.id.page_error);
        mContentContainer = view.findViewById(R.id.fl_map_container);
        mToolbarContainer = view.findViewById(R.id.toolbar_container);

        // One retry click reaches every registered listener, in the order they were added.
        mErrorView.setOnRetryClickListener(() -> {
            for (FindErrorView.RetryListener listener : mRetryListeners) {
                listener.onRetry();
            }
        });

        // Runs last, so the toolbar slot and the content container exist when the root child's own
        // view creation calls setToolbar.
        createRootFragment();
    }

    public void relogin() {
        try {
            FragmentActivity activity = getActivity();
            // Nothing is started when no activity is attached or the activity is already
            // finishing.
            if (activity == null || activity.isFinishing()) {
                LogUtil2.logDebug(TAG, "relogin isFinishing");
                return;
            }
            LogUtil2.logDebug(TAG, "relogin");
            Intent intent = new Intent(activity, LoginActivity.class);
            // The extras tell the login screen where the user came from and that this is a
            // relogin. They also carry the current tab when the main fragment is known.
            intent.putExtra("enterFrom", AppConfig.getInstance().getTag());
            intent.putExtra("relogin", true);
            if (mMainFragment != null) {
                intent.putExtra("tab", mMainFragment.getCurrentTabTag());
            }
            activity.startActivity(intent);
            // The current activity is finished right after the login screen is started.
            activity.finish();
        } catch (Exception e) {
            // Any exception while building or starting the intent is only logged.
            LogUtil2.logDebug(TAG, "relogin e = " + e);
        }
    }

    public void removeOnRetryClickListener(FindErrorView.RetryListener listener) {
        LogUtil2.logDebug(TAG, "removeOnRetryClickListener:" + listener);
        // Null is ignored. Removing a listener that was never added changes nothing.
        if (listener != null) {
            mRetryListeners.remove(listener);
        }
    }
}
