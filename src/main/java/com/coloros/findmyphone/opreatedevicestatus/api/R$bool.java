/*
 * Holds no bool constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$bool {
    private R$bool() {}
}
