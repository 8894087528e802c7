package com.coloros.galvetro.rpmb.core;

/**
 * Interpolator resource class
 */
public final class R$interpolator {
    
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$interpolator() {
    }
}
