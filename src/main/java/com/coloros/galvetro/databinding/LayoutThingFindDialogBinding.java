package com.coloros.galvetro.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes a LinearLayoutCompat as this view binding's root: getRoot returns whatever view is
 * stored in rootView.
 */
public final class LayoutThingFindDialogBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

}
