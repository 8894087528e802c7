package com.coloros.galvetro.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes a LinearLayoutCompat as this view binding's root by returning the public rootView field
 * from getRoot.
 */
public final class LayoutThingEmptyViewBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

}
