package com.coloros.galvetro.rpmb.core;

/**
 * Class that defines style
 */
public final class R$style {
    
    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$style() {
    }
}
