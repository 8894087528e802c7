/*
 * Holds two process-wide boolean flags as public static fields, settable directly or through the
 * setters.
 */
package com.oplus.common.utils;

public class FlagHolder {
    public static boolean flagA;
    public static boolean flagB;

    public static void setFlagA(boolean flagA) {
        FlagHolder.flagA = flagA;
    }

    public static void setFlagB(boolean flage) {
        FlagHolder.flagB = flage;
    }
}
