/*
 * Final class with no members; its private constructor blocks every instance.
 */
package com.coloros.galvetro.config.core;

public final class R$anim {
    private R$anim() {}
}
