package com.coloros.galvetro.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.cardview.COUICardView;

/**
 * Exposes a COUICardView as this view binding's root by returning the rootView field from getRoot.
 */
public final class PreferenceUserMessageLayoutBinding implements ViewBinding {
  @NonNull
  public COUICardView rootView;

  @Override
  @NonNull
  public COUICardView getRoot() {
    return rootView;
  }

}
