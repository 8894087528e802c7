/*
 * Tests whether bit 0x10 or bit 0x4 is set in a status-flag integer.
 */
package com.oplus.findphone.client.util;

public class StateFlagUtils {
    public static boolean isFlag16Set(int statusFlagAction) {
        if ((statusFlagAction & 0x10) == 16) {
            return true;
        }
        return false;
    }
    public static boolean isFlag4Set(int statusFlagAction){
        if ((statusFlagAction & 4) == 4){
            return true;
        }
        return false;
    }
}
