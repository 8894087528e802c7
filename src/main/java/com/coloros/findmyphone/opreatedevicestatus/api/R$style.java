/*
 * Holds no style constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$style {
    private R$style() {}
}
