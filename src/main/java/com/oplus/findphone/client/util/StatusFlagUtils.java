/*
 * Single-bit tests on a status-flag integer. Each mask has exactly one bit, so comparing the
 * masked value with the mask is true exactly when that bit is set.
 */
package com.oplus.findphone.client.util;

public class StatusFlagUtils {
    /**
     * Type 1 checks bit 0x2 and every other type checks bit 0x20. For example, flag 0x22 is true
     * for any type, while flag 0x02 is true only for type 1.
     */
    public static boolean isFlagSetForType(int type, int flag) {
        if (type == 1) {
            if ((flag & 2) == 2) {
                return true;
            }
        } else {
            if ((flag & 0x20) == 32) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFlag64Set(int statusFlagAction) {
        if ((statusFlagAction & 0x40) == 64) {
            return true;
        }
        return false;
    }

    public static boolean isFlag128Set(int statusFlagAction) {
        if ((statusFlagAction & 0x80) == 128) {
            return true;
        }
        return false;
    }

    public static boolean isFlag256Set(int statusFlagAction) {
        if ((statusFlagAction & 0x100) == 256) {
            return true;
        }
        return false;
    }

    public static boolean isFlag1024Set(int statusFlagAction){
        if ((statusFlagAction & 0x400) == 1024 ){
            return true;
        }
        return false;
    }
    public static boolean isFlag2048Set(int statusFlagAction){
        if ((statusFlagAction & 0x800) == 2048 ){
            return true;
        }
        return false;
    }

}
