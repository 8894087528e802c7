/*
 * Exposes a FrameLayout root through ViewBinding; getRoot simply returns the view last stored in
 * the public rootView field.
 */
package com.coloros.findmyphone.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMoreSettingBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
