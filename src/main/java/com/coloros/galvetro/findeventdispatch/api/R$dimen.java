package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for dimen resource IDs; the private constructor blocks instances.
 */
public final class R$dimen {
  private R$dimen() {}
}
