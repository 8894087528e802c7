package com.coloros.galvetro.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes a RelativeLayout as this view binding's root by returning the rootView field from
 * getRoot.
 */
public final class PanelNearbyNetworkToolbarBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
