/*
 * XORs each byte of the string's default-charset encoding with the low eight bits of xorKey and
 * decodes the result. Null or empty input gives "".
 */
package app.util2;

import android.text.TextUtils;

public class XorUtil {
    public static String xorString(String contentString, int xorKey) {
        if (TextUtils.isEmpty(contentString)) {
            return "";
        }
        byte[] content_array;
        content_array = contentString.getBytes();
        for (int i = 0; i < content_array.length; i++)
            content_array[i] ^= xorKey;
        contentString = new String(content_array);
        return contentString;
    }
}
