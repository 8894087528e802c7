/*
 * View binding with a LinearLayout root. getRoot returns whatever was last assigned to the public
 * rootView field.
 */
package com.coloros.galvetro.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityBaseBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
