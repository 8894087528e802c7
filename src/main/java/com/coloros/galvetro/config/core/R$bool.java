/*
 * Final class holding nothing; its private constructor blocks every attempt to instantiate.
 */
package com.coloros.galvetro.config.core;

public final class R$bool {
    private R$bool() {}
}
