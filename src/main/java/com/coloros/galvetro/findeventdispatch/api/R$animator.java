package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for animator resource IDs; the private constructor blocks instances.
 */
public final class R$animator {
  private R$animator() {}
}
