package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for drawable resource IDs; the private constructor blocks instances.
 */
public final class R$drawable {
  private R$drawable() {}
}
