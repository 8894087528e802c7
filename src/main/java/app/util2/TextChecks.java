/*
 * String checks and formatting used for validation: hex rendering of bytes, an emptiness test that
 * also treats the word "null" as empty, a whitelist check for letters, digits and CJK characters,
 * and uppercasing with a fixed locale. Each method is stateless and independent of the others.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Locale;

/**  
 * 文本验证工具类，提供各种字符串验证和处理方法  
 */  
public class TextChecks {  
      
    /**  
     * 将字节数组转换为十六进制字符串  
     *  
     * @param data 要转换的字节数组  
     * @return 十六进制表示的字符串  
     */  
    public static String toHexString(@NonNull byte[] data) {  
        StringBuilder stringBuilder = new StringBuilder();  
        for (byte tmp : data) {  
            // %02x prints a byte as its unsigned value with zero padding, so -1 gives "ff" and 10
            // gives "0a".
            stringBuilder.append(String.format("%02x", tmp));  
        }  
        return stringBuilder.toString();  
    }  
    
    /**  
     * 检查字符串是否为空或为"null"  
     *  
     * @param str 要检查的字符串  
     * @return 如果字符串为null、空或等于"null"（忽略大小写）则返回true，否则返回false  
     */  
    public static boolean isEmptyOrNull(String str) {  
        // The comparison ignores case, so "NULL" and "Null" also count as empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);  
    }  
      
    /**  
     * 检查字符串是否只包含字母、数字和中文  
     *  
     * @param str 要检查的字符串  
     * @return 如果字符串只包含字母、数字和中文则返回true，否则返回false  
     */  
    public static boolean isAlphanumeric(String str) {  
        return str.matches("^[0-9a-zA-Z\u4e00-\u9fa5]+$");  
    }  
      
    /**  
     * 将字符串转换为大写，如果字符串为空则返回空字符串  
     *  
     * @param str 要转换的字符串  
     * @return 转换后的大写字符串，如果输入为空则返回空字符串  
     */  
    public static String toUpperCaseOrEmpty(String str) {  
        if (TextUtils.isEmpty(str)) {  
            return "";  
        }  
        // Locale.US keeps the result independent of the device locale; under a Turkish locale, "i"
        // would otherwise become a dotted capital I.
        return str.toUpperCase(Locale.US);  
    }  
}
