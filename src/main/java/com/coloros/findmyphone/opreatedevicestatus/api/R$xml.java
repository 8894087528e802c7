/*
 * Holds no xml constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$xml {
    private R$xml() {}
}
