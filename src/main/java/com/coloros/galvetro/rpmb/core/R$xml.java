package com.coloros.galvetro.rpmb.core;

/**
 * R Class of Xml
 */
public final class R$xml {

    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$xml() {
    }
}
