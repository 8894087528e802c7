/*
 * Holds no color constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$color {
    private R$color() {}
}
