package app.util2;

import find.log.LogUtil2;

import org.json.JSONObject;

/**  
 * 类型转换工具类，提供各种基本类型的转换和处理方法  
 */  
public class TypeUtils {  
      
    /**  
     * 字节数组转为整数  
     *  
     * @param bytes 4字节长度的字节数组  
     * @return 转换后的整数  
     */  
    public static int bytesToInt(byte[] bytes) {  
        int result = 0;  
        for (int i = 0; i < 4; i++) {  
            // This is big-endian and reads only the first four bytes. A shorter array throws
            // ArrayIndexOutOfBoundsException, and extra bytes are ignored. {0,0,1,2} gives 258. A
            // top byte of 0xff shifts into the sign bit, so {ff,ff,ff,ff} gives -1.
            result += (bytes[i] & 0xff) << (3 - i) * 8;  
        }  
        return result;  
    }  
      
    /**  
     * 整数转为字节数组  
     *  
     * @param i 要转换的整数  
     * @return 4字节长度的字节数组  
     */  
    public static byte[] intToBytes(int i) {  
        // This is the inverse of bytesToInt, with the most significant byte first. 258 gives
        // {0,0,1,2}.
        return new byte[]{  
                (byte) (i >> 24 & 0xff),  
                (byte) (i >> 16 & 0xff),  
                (byte) (i >> 8 & 0xff),  
                (byte) (i & 0xff)  
        };  
    }  
      
    /**  
     * 检查字节数组是否为空  
     *  
     * @param bytes 要检查的字节数组  
     * @return 如果数组为null或长度为0则返回true，否则返回false  
     */  
    public static boolean isEmptyBytes(byte[] bytes) {  
        return bytes == null || bytes.length == 0;  
    }  
      
    /**  
     * 获取布尔值，如果为null则返回默认值  
     *  
     * @param b 要检查的Boolean对象  
     * @param defaultValue 默认值  
     * @return 如果参数不为null则返回其值，否则返回默认值  
     */  
    public static boolean booleanOrDefault(Boolean b, boolean defaultValue) {  
        return b != null ? b : defaultValue;  
    }  
      
    /**  
     * 将对象转换为布尔值，如果对象为null则返回默认值  
     *  
     * @param obj 要转换的对象  
     * @param defaultValue 默认值  
     * @return 转换后的布尔值或默认值  
     */  
    public static boolean objectToBooleanOr(Object obj, boolean defaultValue) {  
        // The default applies only to null. A non-Boolean value, such as the string "true", throws
        // ClassCastException instead of being converted.
        return obj != null ? booleanOrDefault((Boolean) obj, defaultValue) : defaultValue;  
    }  
      
    /**  
     * 获取整数值，如果为null则返回默认值  
     *  
     * @param i 要检查的Integer对象  
     * @param defaultValue 默认值  
     * @return 如果参数不为null则返回其值，否则返回默认值  
     */  
    public static int intOrDefault(Integer i, int defaultValue) {  
        return i != null ? i : defaultValue;  
    }  
      
    /**  
     * 将对象转换为整数，如果对象为null则返回默认值  
     *  
     * @param obj 要转换的对象  
     * @param defaultValue 默认值  
     * @return 转换后的整数或默认值  
     */  
    public static int objectToIntOr(Object obj, int defaultValue) {  
        // A value that is not an Integer, including a Long, throws ClassCastException.
        return obj != null ? intOrDefault((Integer) obj, defaultValue) : defaultValue;  
    }  
      
    /**  
     * 获取长整数值，如果为null则返回默认值  
     *  
     * @param l 要检查的Long对象  
     * @param defaultValue 默认值  
     * @return 如果参数不为null则返回其值，否则返回默认值  
     */  
    public static long longOrDefault(Long l, long defaultValue) {  
        return l != null ? l : defaultValue;  
    }  
      
    /**  
     * 将对象转换为长整数，如果对象为null则返回默认值  
     *  
     * @param obj 要转换的对象  
     * @param defaultValue 默认值  
     * @return 转换后的长整数或默认值  
     */  
    public static long objectToLongOr(Object obj, long defaultValue) {  
        // A value that is not a Long, including an Integer, throws ClassCastException.
        return obj != null ? longOrDefault((Long) obj, defaultValue) : defaultValue;  
    }  
      
    /**  
     * 将对象转换为字符串，如果对象为null则返回默认值  
     *  
     * @param obj 要转换的对象  
     * @param defaultValue 默认值  
     * @return 转换后的字符串或默认值  
     */  
    public static String objectToStringOr(Object obj, String defaultValue) {  
        // A value that is not a String throws ClassCastException instead of being converted with
        // toString.
        return obj != null ? stringOrDefault((String) obj, defaultValue) : defaultValue;  
    }  
      
    /**  
     * 获取字符串，如果为null则返回默认值  
     *  
     * @param str 要检查的字符串  
     * @param defaultValue 默认值  
     * @return 如果参数不为null则返回其值，否则返回默认值  
     */  
    public static String stringOrDefault(String str, String defaultValue) {  
        return str == null ? defaultValue : str;  
    }  
      
    /**  
     * 将字符串转换为整数，如果失败则返回默认值  
     *  
     * @param str 要转换的字符串  
     * @param defaultValue 默认值  
     * @return 转换后的整数或默认值  
     */  
    public static int parseIntOr(String str, int defaultValue) {  
        try {  
            // Null, non-numeric or out-of-range text throws NumberFormatException, which yields
            // the default.
            return Integer.parseInt(str);  
        } catch (Exception e) {  
            LogUtil2.logError("", "string2Int error:" + e.getMessage());  
        }  
        return defaultValue;  
    }  
      
    /**  
     * 将字符串转换为JSONObject，如果失败则返回默认对象  
     *  
     * @param str 要转换的字符串  
     * @param defaultJSON 默认JSONObject  
     * @return 转换后的JSONObject或默认JSONObject  
     */  
    public static JSONObject parseJsonOr(String str, JSONObject defaultJSON) {  
        try {  
            // For null or malformed text, the defaultJSON argument itself is returned.
            return new JSONObject(str);  
        } catch (Exception e) {  
            LogUtil2.logError("", "string2JSONObject error:" + e.getMessage());  
        }  
        return defaultJSON;  
    }  
}
