/*
 * Exposes a FrameLayout root through ViewBinding; getRoot returns whatever view is stored in the
 * public, non-final rootView field.
 */
package com.coloros.findmyphone.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySafeSettingBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
