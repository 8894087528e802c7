/*
 * Holds no layout constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$layout {
    private R$layout() {}
}
