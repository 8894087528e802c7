/*
 * Lets the base preference fragment build its view, then hides the app-bar layout found under the
 * library's coui_appbarlayout id. The same view is returned.
 */
package com.oplus.findphone.client.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garberex.appcompat.preference.COUIPreferenceFragment;

/**
 * 把preference中的标题栏去掉
 */
public class PanelCOUIPreferenceFragment extends COUIPreferenceFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the base class is passed straight back to the caller.
        if (view == null) {
            return null;
        }

        View couiAppBarLayout = view.findViewById(androidx.preference.R.id.coui_appbarlayout);
        // If the layout has no app bar, the view is returned unchanged.
        if (couiAppBarLayout != null) {
            couiAppBarLayout.setVisibility(View.GONE);
        }

        return view;
    }
}
