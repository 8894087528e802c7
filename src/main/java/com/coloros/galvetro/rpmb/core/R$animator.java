package com.coloros.galvetro.rpmb.core;

/**
 * Animator resource class
 */
public final class R$animator {
    
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$animator() {
    }
}
