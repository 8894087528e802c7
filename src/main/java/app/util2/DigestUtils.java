/*
 * Computes message digests of strings or byte arrays with a caller-named algorithm and renders
 * them as lowercase hex. sha256String and sha256Bytes reject null or empty input, then delegate to
 * hashString or hashBytes. Those two create a fresh MessageDigest on every call, so no digest
 * state is shared between calls, and hashString passes its raw bytes through toHex. Failures such
 * as an unknown algorithm name are logged and turned into a null return instead of an exception.
 */
package app.util2;

import find.log.LogUtil2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**  
 * 摘要工具类，提供哈希摘要的计算功能  
 */  
public class DigestUtils {  
      
    /**  
     * 对字符串内容计算哈希摘要  
     *  
     * @param toDigestString 要进行摘要的字符串  
     * @param sha 摘要算法名称，如"SHA-256"  
     * @return 十六进制表示的摘要值，计算失败返回null  
     */  
    public static String hashString(String toDigestString, String sha) {  
        try {  
            MessageDigest messageDigest = MessageDigest.getInstance(sha);  
            // The text is encoded as UTF-8 before hashing, so the same string gives the same
            // digest whatever the platform default charset is.
            messageDigest.update(toDigestString.getBytes(StandardCharsets.UTF_8.name()));  
            byte[] result = messageDigest.digest();  
            return toHex(result);  
        } catch (Exception e) {  
            // Catching Exception covers NoSuchAlgorithmException and the NullPointerException from
            // a null string, so callers only ever see null.
            LogUtil2.logError("SHA", "e=" + e);  
        }  
  
        return null;  
    }  
      
    /**  
     * 对字符串内容计算SHA-256摘要  
     *  
     * @param toDigestString 要进行摘要的字符串  
     * @return 十六进制表示的SHA-256摘要值，输入为空或计算失败返回null  
     */  
    public static String sha256String(String toDigestString) {  
        // An empty string returns null here, not the digest of empty input.
        if (null == toDigestString || toDigestString.length() == 0) {  
            return null;  
        }  
        return hashString(toDigestString, "SHA-256");  
    }  
      
    /**  
     * 对字节数组计算SHA-256摘要  
     *  
     * @param bytes 要计算摘要的字节数组  
     * @return 字节数组形式的SHA-256摘要值，输入为空或计算失败返回null  
     */  
    public static byte[] sha256Bytes(byte[] bytes) {  
        // As with strings, an empty array yields null rather than the digest of zero bytes.
        if (null == bytes || bytes.length == 0) {  
            return null;  
        }  
        return hashBytes(bytes, "SHA-256");  
    }  
      
    /**  
     * 对字节数组计算指定算法的哈希摘要  
     *  
     * @param bytes 要计算摘要的字节数组  
     * @param sha 摘要算法名称，如"SHA-256"  
     * @return 字节数组形式的摘要值，计算失败返回null  
     */  
    public static byte[] hashBytes(byte[] bytes, String sha) {  
        try {  
            MessageDigest messageDigest = MessageDigest.getInstance(sha);  
            messageDigest.update(bytes);  
            return messageDigest.digest();  
        } catch (Exception e) {  
            LogUtil2.logError("SHA", "e=" + e);  
        }  
  
        return null;  
    }  
      
    /**  
     * 将字节数组转换为十六进制字符串  
     *  
     * @param bytes 要转换的字节数组  
     * @return 十六进制字符串表示  
     */  
    public static String toHex(byte[] bytes) {  
        if (bytes == null) {  
            return null;  
        }  
          
        // Capacity is two characters per byte, which is exactly the output length.
        StringBuilder ret = new StringBuilder(bytes.length * 2);  
        for (int i = 0; i < bytes.length; i++) {  
            // Masking maps the signed byte to 0..255, so byte -1 becomes 255 and prints "ff"
            // instead of a negative number.
            int v = bytes[i] & 0xFF;  
            // Integer.toString(v, 16) drops leading zeros, so values below 16 get a '0' pad: 10
            // becomes "0a", keeping every byte two characters wide.
            if (v < 16) {  
                ret.append('0');  
            }  
            ret.append(Integer.toString(v, 16));  
        }  
          
        return ret.toString();  
    }  
}
