/*
 * Final class with nothing declared; its private constructor blocks every instance.
 */
package com.coloros.galvetro.config.core;

public final class R$interpolator {
    private R$interpolator() {}
}
