package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for color resource IDs; the private constructor blocks instances.
 */
public final class R$color {
  private R$color() {}
}
