/*
 * Exposes a ConstraintLayout root through ViewBinding; getRoot returns whatever view is currently
 * held in the public, non-final rootView field.
 */
package com.coloros.findmyphone.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityNetErrorBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
