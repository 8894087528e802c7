/*
 * Final class with no members; its private constructor prevents instantiation.
 */
package com.coloros.galvetro.config.core;

public final class R$xml {
    private R$xml() {}
}
