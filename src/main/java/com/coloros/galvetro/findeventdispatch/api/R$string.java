package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for string resource IDs; the private constructor blocks instances.
 */
public final class R$string {
  private R$string() {}
}
