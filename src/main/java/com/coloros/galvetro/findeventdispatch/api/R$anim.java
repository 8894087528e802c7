package com.coloros.galvetro.findeventdispatch.api;

/**
 * Empty holder for anim resource IDs; the private constructor blocks instances.
 */
public final class R$anim {
  private R$anim() {}
}
