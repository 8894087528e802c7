package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for layout resource IDs; the private constructor blocks instances.
 */
public final class R$layout {
  private R$layout() {}
}
