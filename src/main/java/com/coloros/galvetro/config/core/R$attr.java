/*
 * Empty final class; the private constructor keeps anything from creating instances.
 */
package com.coloros.galvetro.config.core;

public final class R$attr {
    private R$attr() {}
}
