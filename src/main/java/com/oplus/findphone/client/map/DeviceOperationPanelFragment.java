/*
 * Panel that hosts the operation page for a device or a thing. initView reads the "tab" argument
 * and gives a ToolbarHost parent a toolbar with the remove-device menu. It then hides the drag
 * view and places the matching preference fragment in the panel's content area, passing along the
 * same arguments bundle.
 */
package com.oplus.findphone.client.map;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui2.ToolbarBuilder;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.findphone.client.view.BaseCOUIPanelFragment;

import toolbar.ToolbarHost;

import find.log.LogUtil2;

public class DeviceOperationPanelFragment extends BaseCOUIPanelFragment {
    private static final String TAG = "DeviceOperationPanelFragment";
    private String mDeviceTAB;

    private Bundle mBundle;

    private COUIToolbar mToolbar;

    @Override
    public COUIToolbar getToolbar() {
        return mToolbar;
    }

    private void initData() {
        mBundle = getArguments();
        if (mBundle != null) {
            // A missing key falls back to a value that matches neither tab, so initPreference then
            // adds no child.
            mDeviceTAB = mBundle.getString("tab", "");
        }
    }

    private void initPreference() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Class<?extends Fragment> clazz = null;
        // "thing" selects the thing page and "device" selects the device page. Any other value
        // leaves clazz null.
        if ("thing".equals(mDeviceTAB)) {
            clazz = ThingOperationPreferenceFragment.class;
        } else if ("device".equals(mDeviceTAB)) {
            clazz = DeviceOperationPreferenceFragment.class;
        }

        if (clazz == null) {
            LogUtil2.logDebug(TAG, "initPreference fragmentClass == null");
            return;
        }

        Fragment fragment = fragmentManager.findFragmentById(getContentResId());
        // An existing child of the same class or of a subclass is kept, so running initView again
        // does not replace it or lose its state.
        if (fragment != null && clazz.isAssignableFrom(fragment.getClass())) {
            return;
        }

        // commit is asynchronous, so the child is attached after this method returns.
        getChildFragmentManager()
                .beginTransaction()
                .replace(getContentResId(), clazz, mBundle)
                .commit();
    }

    private void initToolBar() {
        if (!(getParentFragment() instanceof ToolbarHost)) {
            return;
        }
        // The popup menu rule and the draw layout are turned off only when a ToolbarHost parent
        // takes the toolbar.
        getDraggableLinearLayout().setPopupMenuRuleEnabled(false);
        getDraggableLinearLayout().getDrawLayout().setVisibility(View.GONE);
        mToolbar = ToolbarBuilder.with(getActivity())
                .setShowNavigation(false)
                .setMenu(R.menu.menu_remove_device)
                .build();

        ((ToolbarHost) getParentFragment()).setToolbar(mToolbar);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // initData must run first, because initPreference reads the tab and bundle that it stores.
        initData();
        initToolBar();
        getDragView().setVisibility(View.GONE);
        initPreference();
    }
}
