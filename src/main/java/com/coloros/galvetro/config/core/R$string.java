/*
 * Final class without members; only its private constructor is declared here.
 */
package com.coloros.galvetro.config.core;

public final class R$string {
    private R$string() {}
}
