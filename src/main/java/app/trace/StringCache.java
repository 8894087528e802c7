/*
 * Converts a string by XOR-ing each of its UTF-8 bytes with 0x08 and decoding the result. Each
 * output is kept in a shared concurrent map under its input, so repeat calls skip the work.
 */
package app.trace;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringCache {
    public static Map<String,String> cache = new ConcurrentHashMap<>();

    public static String convert(String data) {
        // Null or empty input returns an empty string and is never cached.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String result = cache.get(data);
        if (TextUtils.isEmpty(result)) {
            try {
                byte[] bytes = data.getBytes("UTF-8");
                for (int i=0, size= bytes.length; i < size; ++i) {
                    byte b = bytes[i];
                    // Example: a (0x61) becomes 0x69, which is i. The same XOR applied again
                    // restores the byte.
                    b = (byte) (b ^ (byte) 0x08);
                    bytes[i] = b;
                }
                result = new String(bytes, "UTF-8");
                cache.put(data, result);
            } catch (UnsupportedEncodingException ignored) {
                result = "";
            }
        }
        return result;
    }
}
