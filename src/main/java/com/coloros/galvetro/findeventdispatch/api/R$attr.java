package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for attr resource IDs; the private constructor blocks instances.
 */
public final class R$attr {
  private R$attr() {}
}
