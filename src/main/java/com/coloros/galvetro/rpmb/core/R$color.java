package com.coloros.galvetro.rpmb.core;

/**
 * Color resource class
 */
public final class R$color {

    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$color() {
    }
}
