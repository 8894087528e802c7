/*
 * Memberless final class; the private constructor rules out creating any instance.
 */
package com.coloros.galvetro.config.core;

public final class R$integer {
    private R$integer() {}
}
