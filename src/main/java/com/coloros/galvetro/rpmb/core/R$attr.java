/*
 * Holds no fields; the private constructor blocks creating instances.
 */
package com.coloros.galvetro.rpmb.core;

/**
 * Attribute class
 */
public final class R$attr {
    
    private R$attr() {
    }
}
