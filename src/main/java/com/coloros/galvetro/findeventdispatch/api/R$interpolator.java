package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for interpolator resource IDs; the private constructor blocks instances.
 */
public final class R$interpolator {
  private R$interpolator() {}
}
