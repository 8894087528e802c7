/*
 * Stand-in for the UWS framework's generated executor register of the verify SDK (the JS-executor
 * registry that the UWS annotation processor writes). The UWS web framework is not here, so there is
 * nothing to register into; init only records that it ran.
 */
package com.platform.usercenter.verifysystembasic.verifybasic;

public final class GeneratedRegister {

    private static volatile boolean registered;

    private GeneratedRegister() {
    }

    public static void init() {
        registered = true;
    }
}
