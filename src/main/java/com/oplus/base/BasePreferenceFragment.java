/*
 * Preference fragment that inflates its screen from the resource passed to its constructor and
 * then calls the host's onPreferencesReady so the host can look preferences up; list item
 * animations are turned off.
 */
package com.oplus.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.fragment.NearPreferenceFragment;
import find.log.LogUtil2;

public class BasePreferenceFragment extends NearPreferenceFragment {

    private BaseSupportPreferenceActivity hostActivity;
    private int layoutResId = -1;

    public BasePreferenceFragment(int resId, BaseSupportPreferenceActivity activity) {
        layoutResId = resId;
        this.hostActivity = activity;

    }

    /**
     * Leaves layoutResId at -1 and no host, so onCreatePreferences only logs and no preferences
     * are shown.
     */
    public BasePreferenceFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if ((layoutResId != -1) && (hostActivity != null)) {
            setPreferencesFromResource(layoutResId, rootKey);
            hostActivity.onPreferencesReady();
        } else {
            LogUtil2.debug("BasePreferenceFragment", "null BasePreferenceFragment layout id resource");
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        if (recyclerView != null) {
            // A null animator stops the list from animating item changes.
            recyclerView.setItemAnimator(null);
        }
        return recyclerView;
    }
}
