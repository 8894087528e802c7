/*
 * Empty final class, and its private constructor means it is never instantiated.
 */
package com.coloros.galvetro.config.core;

public final class R$drawable {
    private R$drawable() {}
}
