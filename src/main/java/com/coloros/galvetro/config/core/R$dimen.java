/*
 * Final class without members; instantiation is blocked by its private constructor.
 */
package com.coloros.galvetro.config.core;

public final class R$dimen {
    private R$dimen() {}
}
