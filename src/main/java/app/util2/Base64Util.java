package app.util2;

import android.util.Base64;

import find.log.LogUtil2;

public abstract class Base64Util {
    /**
     * decode
     * @param input to be decode string
     * @return decoded byte list
     */
    public static byte[] decodeBase64(final String input) {
        // Starts as an empty array, so invalid or null input is logged and returns empty, never
        // null.
        byte[] result = new byte[0];
        try {
            result = Base64.decode(input, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil2.logError("Base64Util", "decode happen an e = " + e);
        }
        return result;
    }

    /**
     * encode
     * @param input to be encode bytes
     * @return encoded string
     */
    public static String encodeBase64(final byte[] input) {
        // NO_WRAP gives one line with no breaks. Null input or any failure gives "".
        String result = "";
        try {
            result = Base64.encodeToString(input, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil2.logError("Base64Util", "encode happen an e = " + e);
        }
        return result;
    }
}
