/*
 * Final, memberless class; the private constructor means no instance can exist.
 */
package com.coloros.galvetro.config.core;

public final class R$animator {
    private R$animator() {}
}
