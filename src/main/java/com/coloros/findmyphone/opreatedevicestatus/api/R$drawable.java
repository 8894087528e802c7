/*
 * Holds no drawable constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$drawable {
    private R$drawable() {}
}
