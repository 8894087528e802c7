/*
 * Empty final class; its private constructor prevents any instances.
 */
package com.coloros.galvetro.channel.api;

public final class R$anim {
    private R$anim() {}
}
