package com.coloros.galvetro.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes a FrameLayout as this view binding's root by returning rootView from getRoot.
 */
public final class PreferenceSafeSettingHeaderBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
