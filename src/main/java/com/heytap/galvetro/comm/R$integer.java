/*
 * Empty final class; its private constructor keeps others from instantiating it.
 */
package com.heytap.galvetro.comm;

public final class R$integer {
    private R$integer() {
    }
}
