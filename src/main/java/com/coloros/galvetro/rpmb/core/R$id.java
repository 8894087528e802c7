package com.coloros.galvetro.rpmb.core;

/**
 * R ID resource class
 */
public final class R$id {
    
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$id() {
    }
}
