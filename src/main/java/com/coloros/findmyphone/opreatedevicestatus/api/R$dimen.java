/*
 * Holds no dimen constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$dimen {
    private R$dimen() {}
}
