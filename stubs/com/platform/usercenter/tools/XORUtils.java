/* Stand-in for the account SDK's XORUtils, whose encrypt(text, key) hides the SDK's hosts. Hidden strings are not decoded: it returns its input unchanged. */
package com.platform.usercenter.tools;

public final class XORUtils {

    private XORUtils() {
    }

    public static String encrypt(String text, int key) {
        return text;
    }
}
