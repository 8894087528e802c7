/*
 * View binding with a ConstraintLayout root. getRoot simply returns whatever was last assigned to
 * the public rootView field.
 */
package com.coloros.galvetro.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityBootVerifyPassworkPageBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
