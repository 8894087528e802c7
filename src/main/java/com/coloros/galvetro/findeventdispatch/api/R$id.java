package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for id resource IDs; the private constructor blocks instances.
 */
public final class R$id {
  private R$id() {}
}
