/*
 * Memberless final class; no instance can exist because its constructor is private.
 */
package com.coloros.galvetro.config.core;

public final class R$style {
    private R$style() {}
}
