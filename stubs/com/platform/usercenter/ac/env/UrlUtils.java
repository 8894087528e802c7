/*
 * Stand-in for the account SDK's UrlUtils, whose encrypt(text, key) hides the SDK's hosts. Hidden strings are
 * not decoded here: it returns its input unchanged.
 */
package com.platform.usercenter.ac.env;

public final class UrlUtils {

    private UrlUtils() {
    }

    public static String encrypt(String text, int key) {
        return text;
    }
}
