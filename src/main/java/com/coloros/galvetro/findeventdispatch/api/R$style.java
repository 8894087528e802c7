package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for style resource IDs; the private constructor blocks instances.
 */
public final class R$style {
  private R$style() {}
}
