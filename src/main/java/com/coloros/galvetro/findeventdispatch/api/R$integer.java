package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for integer resource IDs; the private constructor blocks instances.
 */
public final class R$integer {
  private R$integer() {}
}
