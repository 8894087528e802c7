/*
 * Masks a string for logging so that only its tail stays readable.
 */
package com.heytap.accessory.sdk.findmy.logger;

import android.text.TextUtils;

/**
 * Sensitive log utils.
 */
public class SensitiveLogUtils {

    /**
     * Switch plaintext to non plaintext.
     *
     * @param plaintext Plaintext.
     * @return Non plaintext.
     */
    public static String toHidden(String plaintext) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(plaintext)) {
            return plaintext;
        }

        int len = plaintext.length();
        // A single character is returned as is.
        if (len == 1) {
            return plaintext;
        }

        // For up to 8 characters, the first ceil(len/2) are starred. For example, "abcde" has len
        // 5, so subLen becomes 5 - 2 = 3 and the result is "***de".
        if (len <= 8) {
            StringBuilder sb = new StringBuilder();
            int subLen = len / 2;
            subLen = len - subLen;
            for (int i = 0; i < len; i++) {
                if (i < subLen) {
                    sb.append("*");
                } else {
                    char val = plaintext.charAt(i);
                    sb.append(val);
                }
            }
            return sb.toString();
        }

        // Longer strings become "*(" plus the hidden count plus ")" and then the last four
        // characters. For example, "abcdefgh1234" becomes "*(8)1234".
        final int subLen = 4;
        StringBuilder sb = new StringBuilder();
        sb.append("*(").append(len - subLen).append(")");
        for (int i = len - subLen; i < len; i++) {
            char val = plaintext.charAt(i);
            sb.append(val);
        }
        return sb.toString();
    }
}
