package com.coloros.galvetro.rpmb.core;

/**
 * Dimension resource class
 */
public final class R$dimen {
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$dimen() {
    }
}
