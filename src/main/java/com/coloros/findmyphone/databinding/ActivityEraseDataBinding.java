/*
 * Exposes a LinearLayout root through ViewBinding; getRoot returns whatever view is stored in the
 * public, non-final rootView field.
 */
package com.coloros.findmyphone.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityEraseDataBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
