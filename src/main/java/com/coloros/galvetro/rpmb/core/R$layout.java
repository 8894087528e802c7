package com.coloros.galvetro.rpmb.core;

/**
 * R$layout corresponding layout
 */
public final class R$layout {
    
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$layout() {
    }
}
