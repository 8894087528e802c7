/*
 * Holds no integer constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$integer {
    private R$integer() {}
}
