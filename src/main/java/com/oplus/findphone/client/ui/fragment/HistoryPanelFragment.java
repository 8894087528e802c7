/*
 * Puts a HistoryFragment inside a panel. When the panel body is set up, it creates the fragment,
 * hides the draggable layout's draw layout and passes its own arguments through unchanged. It then
 * swaps the fragment into the content container and turns off the popup menu rule.
 */
package com.oplus.findphone.client.ui.fragment;

import android.view.View;

import com.oplus.findphone.client.view.BaseCOUIPanelFragment;

import find.log.LogUtil2;

public class HistoryPanelFragment extends BaseCOUIPanelFragment {
    private static final String TAG = "HistoryPanelFragment";

    private HistoryFragment mHistoryFragment = null;

    @Override
    public void initView(View bodyView) {
        initPanelFragment();
        getDraggableLinearLayout().setPopupMenuRuleEnabled(false);
    }

    private void initPanelFragment() {
        mHistoryFragment = new HistoryFragment();
        LogUtil2.logDebug(TAG, "initPanelFragment");
        getDraggableLinearLayout().getDrawLayout().setVisibility(View.GONE);
        // Sharing this bundle is how device_id and device_type reach HistoryFragment.initData.
        mHistoryFragment.setArguments(getArguments());
        getParentFragmentManager().beginTransaction()
                .replace(getContentResId(), mHistoryFragment).commit();
    }
}
