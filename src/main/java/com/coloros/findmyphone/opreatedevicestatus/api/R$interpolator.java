/*
 * Holds no interpolator constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$interpolator {
    private R$interpolator() {}
}
