package com.coloros.galvetro.rpmb.core;

/**
 * R integer resource class
 */
public final class R$integer {
    
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$integer() {
    }
}
