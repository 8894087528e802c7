/*
 * Holds no string constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$string {
    private R$string() {}
}
