package com.coloros.galvetro.rpmb.core;

/**
 * Animation resource class
 */
public final class R$anim {


    /**
     * Private constructor blocks instances; the class declares no members.
     */
    private R$anim() {
    }
}
