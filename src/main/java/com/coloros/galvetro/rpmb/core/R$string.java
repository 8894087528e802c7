package com.coloros.galvetro.rpmb.core;

/**
 * Class of string.
 */
public final class R$string {
    
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$string() {
    }
}
