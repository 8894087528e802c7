/*
 * Exposes a CoordinatorLayout root through ViewBinding; getRoot hands back whatever view has been
 * assigned to the public, non-final rootView field.
 */
package com.coloros.findmyphone.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityRemoteOpenInstructionsBinding implements ViewBinding {
  @NonNull
  public CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
