package com.coloros.galvetro.rpmb.core;

/**
 * R drawable resource class
 */
public final class R$drawable {
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$drawable() {
    }
}
