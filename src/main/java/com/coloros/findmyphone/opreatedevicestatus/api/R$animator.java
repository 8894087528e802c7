/*
 * Holds no animator constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$animator {
    private R$animator() {}
}
