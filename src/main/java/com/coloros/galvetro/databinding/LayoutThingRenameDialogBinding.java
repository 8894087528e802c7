package com.coloros.galvetro.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes a ConstraintLayout as this view binding's root: getRoot returns whatever view is stored
 * in rootView.
 */
public final class LayoutThingRenameDialogBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
