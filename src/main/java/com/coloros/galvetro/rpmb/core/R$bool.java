package com.coloros.galvetro.rpmb.core;

/**
 * Boolean type resource class
 */
public final class R$bool {

    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$bool() {
    }
}
