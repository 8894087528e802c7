/*
 * Holds no anim constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$anim {
    private R$anim() {}
}
