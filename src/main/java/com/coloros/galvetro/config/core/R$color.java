/*
 * Memberless final class whose private constructor stops any instance being created.
 */
package com.coloros.galvetro.config.core;

public final class R$color {
    private R$color() {}
}
