/*
 * Helpers for '#'-separated strings, for UTF-8 conversion between strings and bytes, and for
 * mapping null strings to empty ones. The methods share no state, and each picks its own fallback:
 * null for empty split input or a failed decode, and an empty array for null encode input.
 */
package app.util2;

import find.log.LogUtil2;

import java.nio.charset.StandardCharsets;

/**  
 * 字符串编解码工具类，提供字符串分割、拼接和编解码功能  
 */  
public class StringCodec {  
      
    /**
     * 将以#为分隔符的内容字符串最多拆分为两部分
     *
     * @param toSplitStr 以#为分隔符的内容字符串
     * @return 拆分后的字符串数组，输入为空时返回null
     */
    public static String[] splitOnHash(String toSplitStr) {
        if (null == toSplitStr || toSplitStr.length() == 0) {
            return null;
        }
        // Limit 2 splits at the first '#' only: "a#b#c" gives ["a", "b#c"]. With no '#', the
        // result is a one-element array holding the whole string.
        return toSplitStr.split("#", 2);
    }
      
    /**  
     * 拼接字符串列表，并以#为分隔符  
     *  
     * @param contentStrs 要拼接的字符串数组  
     * @return 拼接后的字符串  
     */  
    public static String joinWithHash(String[] contentStrs) {  
        StringBuilder objectList = new StringBuilder();  
        // A null array throws NullPointerException here, and a null element is appended as the
        // text "null".
        for (String content : contentStrs) {  
            objectList.append(content);  
            objectList.append("#");  
        }  
        String objectListStr = objectList.toString();  
        // Strips the separator added after the last element: ["a", "b"] builds "a#b#" and becomes
        // "a#b". An empty array yields "".
        if (objectListStr.endsWith("#")) {  
            objectListStr = objectListStr.substring(0, objectListStr.length() - 1);  
        }  
        return objectListStr;  
    }  
      
    /**  
     * 将UTF-8字节数组解码为字符串  
     *  
     * @param bytes 要解码的字节数组  
     * @return 解码后的字符串，解码失败返回null  
     */  
    public static String decodeUtf8(byte[] bytes) {  
        try {  
            // A null array makes this constructor throw NullPointerException, which is caught
            // below and turned into null. Malformed byte sequences are replaced rather than
            // thrown.
            return new String(bytes, StandardCharsets.UTF_8);  
        } catch (NullPointerException e) {  
            LogUtil2.logError("StringUtil", "encodeWithUtf8 e = " + e);  
        }  
  
        return null;  
    }  
      
    /**  
     * 将字符串编码为UTF-8字节数组  
     *  
     * @param str 要编码的字符串  
     * @return 编码后的字节数组，编码失败返回空数组  
     */  
    public static byte[] encodeUtf8(String str) {  
        // Null returns an empty array, so callers never get null from this method.
        if (str == null) {  
            return new byte[]{};  
        }  
          
        try {  
            return str.getBytes(StandardCharsets.UTF_8);  
        } catch (NullPointerException e) {  
            LogUtil2.logWarn("StringUtil", "getUTF8Bytes NullPointerException = " + e);  
        }  
  
        return new byte[]{};  
    }  
      
    /**  
     * 将null字符串转换为空字符串  
     *  
     * @param str 要处理的字符串  
     * @return 如果输入为null则返回空字符串，否则返回原字符串  
     */  
    public static String nullToEmpty(String str) {  
        return str == null ? "" : str;  
    }
}
