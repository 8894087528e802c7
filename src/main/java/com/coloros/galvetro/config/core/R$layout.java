/*
 * Empty final class whose private constructor keeps it from ever being instantiated.
 */
package com.coloros.galvetro.config.core;

public final class R$layout {
    private R$layout() {}
}
