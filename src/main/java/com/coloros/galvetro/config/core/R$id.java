/*
 * Final class with no fields or methods; its constructor is private.
 */
package com.coloros.galvetro.config.core;

public final class R$id {
    private R$id() {}
}
