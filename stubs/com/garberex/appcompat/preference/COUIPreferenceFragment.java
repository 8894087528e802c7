// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference page with an app bar
// (id coui_appbarlayout) and a toolbar (id toolbar, beside the app bar, shown on a page with a title) over the list;
// hands on to AndroidX PreferenceFragmentCompat.
package com.garberex.appcompat.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.PreferenceFragmentCompat;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class COUIPreferenceFragment extends PreferenceFragmentCompat {
    private COUIToolbar toolbar;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        AppBarLayout appBar = new AppBarLayout(inflater.getContext());
        int appBarId = getResources().getIdentifier("coui_appbarlayout", "id", inflater.getContext().getPackageName());
        if (appBarId != 0) {
            appBar.setId(appBarId);
        }
        toolbar = new COUIToolbar(inflater.getContext());
        int toolbarId = getResources().getIdentifier("toolbar", "id", inflater.getContext().getPackageName());
        if (toolbarId != 0) {
            toolbar.setId(toolbarId);
        }
        toolbar.setTitle(getTitle());
        toolbar.setVisibility(getTitle() == null ? View.GONE : View.VISIBLE);
        root.addView(appBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** The page title shown in the app bar; null leaves it empty. */
    public String getTitle() {
        return null;
    }

    public COUIToolbar getToolbar() {
        return toolbar;
    }
}
