/*
 * Stand-in for the account SDK's string decoder UCCommonXor8Provider. Hidden strings are not decoded: it
 * returns its input unchanged.
 */
package com.platform.usercenter.basic.provider;

public final class UCCommonXor8Provider {

    private UCCommonXor8Provider() {
    }

    public static String getNormalStrByDecryptXOR8(String text) {
        return text;
    }
}
