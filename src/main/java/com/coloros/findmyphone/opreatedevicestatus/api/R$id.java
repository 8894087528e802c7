/*
 * Holds no id constants; the private constructor blocks creating instances.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

public final class R$id {
    private R$id() {}
}
