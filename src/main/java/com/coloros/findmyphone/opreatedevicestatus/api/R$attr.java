/*
 * Holds no attr constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$attr {
    private R$attr() {}
}
