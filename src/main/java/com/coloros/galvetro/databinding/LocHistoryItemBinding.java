package com.coloros.galvetro.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;

/**
 * Exposes a COUICardListSelectedItemLayout as this view binding's root: getRoot returns whatever
 * view is stored in rootView.
 */
public final class LocHistoryItemBinding implements ViewBinding {
  @NonNull
  public COUICardListSelectedItemLayout rootView;

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

}
