/*
 * Routes child-fragment navigation and shared state through the nearest enclosing
 * BaseMainTabParentFragment, which findMainTabParent finds by walking up getParentFragment. Every
 * helper starts from that lookup. Screen switches and back-stack pops go through the tab parent's
 * child FragmentManager and its fl_map_container. View models are scoped to the tab parent, so its
 * children share one instance, and retry listeners are added to or removed from it. Most helpers
 * quietly do nothing when no tab parent exists, while the two view-model getters throw instead.
 */
package com.oplus.findphone.client.map;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.view.FindErrorView;

import find.log.LogUtil2;

public final class MapNavigator {

    /**
     * Replaces the tab's content with a new instance of cls, built by the FragmentManager from
     * bundle, and records tag on the back stack so a later pop returns to the previous screen;
     * commitAllowingStateLoss lets the switch go through even after state is saved, and the change
     * is then lost on restore.
     */
    public static void startFragment(Fragment fragment, Class<? extends Fragment> cls, Bundle bundle,String tag) {
        BaseMainTabParentFragment mainTabParentFragment = findMainTabParent(fragment);
        if (mainTabParentFragment != null) {
            FragmentManager fragmentManager = mainTabParentFragment.getChildFragmentManager();
            // content container of the tab
            Fragment f = fragmentManager.findFragmentById(R.id.fl_map_container);
            // Skips the transaction when the shown fragment's class is cls or a superclass of cls,
            // e.g. a ThingListFragment already showing when ThingListFragment is requested, so
            // repeated requests do not stack duplicates.
            if (f != null && f.getClass().isAssignableFrom(cls)) {
                LogUtil2.info("MainTabParentFragmentHelper", "fragment is " + "started");
                return;
            }
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_map_container,cls, bundle, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returns the DeviceViewModel stored on the nearest tab parent, so every fragment under the
     * same DeviceParentFragment gets the same instance; throws IllegalStateException when that
     * parent is missing or is another tab type.
     */
    public  static DeviceViewModel getDeviceViewModel(Fragment fragment) {
        BaseMainTabParentFragment deviceParentFragment = findMainTabParent(fragment);
        if (deviceParentFragment instanceof DeviceParentFragment) {
            return  new ViewModelProvider(deviceParentFragment).get(DeviceViewModel.class);
        }
        throw new IllegalStateException("deviceParentFragment is null");
    }

    /**
     * Same scoping as getDeviceViewModel, but requires the nearest tab parent to be a
     * ThingParentFragment and throws otherwise.
     */
    public  static ThingViewModel getThingViewModel(Fragment fragment) {
        BaseMainTabParentFragment thingParentFragment = findMainTabParent(fragment);
        if (thingParentFragment instanceof ThingParentFragment) {
            return  new ViewModelProvider(thingParentFragment).get(ThingViewModel.class);
        }
        throw new IllegalStateException("thingParentFragment is null");
    }

    public static void bindErrorListener(Fragment fragment, FindErrorView.RetryListener retryListener) {
        BaseMainTabParentFragment parentFragment = findMainTabParent(fragment);
        if (parentFragment != null) {
            parentFragment.addOnRetryClickListener(retryListener);
        }
    }

    /**
     * Detaches the given retry listener from the nearest tab parent, undoing bindErrorListener;
     * does nothing without a tab parent.
     */
    public static void setPageStateListener(Fragment fragment, FindErrorView.RetryListener listener) {
        BaseMainTabParentFragment parentFragment = findMainTabParent(fragment);
        if (parentFragment != null) {
            parentFragment.removeOnRetryClickListener(listener);
        }
    }

    /**
     * Climbs getParentFragment recursively until it meets a BaseMainTabParentFragment, returns the
     * fragment itself if it already is one, and returns null once the chain ends.
     */
    public static BaseMainTabParentFragment findMainTabParent(@Nullable Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (fragment instanceof BaseMainTabParentFragment) {
            return (BaseMainTabParentFragment) fragment;
        }
        return findMainTabParent(fragment.getParentFragment());
    }

    public static void clearBackStack(@Nullable Fragment fragment) {
        BaseMainTabParentFragment parentFragment = findMainTabParent(fragment);
        if (parentFragment == null) {
            LogUtil2.e("MainTabParentFragmentHelper", "clearBackStack fail: mainTabParentFragment is null");
            return;
        }
        FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
        // Popping after the manager has saved its state would throw, so the call is dropped with a
        // log instead.
        if (fragmentManager.isStateSaved()) {
            LogUtil2.e("MainTabParentFragmentHelper", "clearBackStack fail: isStateSaved");
            return;
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry of the tab, not
        // just the newest.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void popBackStack(@Nullable Fragment fragment) {
        BaseMainTabParentFragment parentFragment = findMainTabParent(fragment);
        if (parentFragment == null) {
            LogUtil2.e("MainTabParentFragmentHelper", "popBackStack fail: mainTabParentFragment is null");
            return;
        }
        FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            LogUtil2.e("MainTabParentFragmentHelper", "popBackStack fail: isStateSaved");
            return;
        }
        // Pops only the newest entry, under the same state-saved guard as clearBackStack.
        fragmentManager.popBackStack();
    }

    /**
     * Returns the tab parent's own direct parent when that is a FindMainFragment, otherwise null;
     * a FindMainFragment higher up than that is not found.
     */
    public  static FindMainFragment getFindMainFragment(Fragment fragment) {

        Fragment parentFragment = findMainTabParent(fragment);
        if (parentFragment == null) {
            return null;
        }
        if (parentFragment.getParentFragment() instanceof FindMainFragment) {
            return (FindMainFragment) parentFragment.getParentFragment();
        }
        return null;
    }
}
