package app.network.check;

import android.text.TextUtils;

public class HexUtil {
    /**
     * bytes转换成hex字符串
     */
    public static String bytesToHex(byte[] data) {
        String hex = "";
        String stmp = "";
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255 before conversion.
            stmp = (Integer.toHexString(data[i] & 0xFF));
            hex = hex + ((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return hex;
    }

    /**
     * Converts a hexadecimal character to an integer.
     *
     * @param   ch The character to be converted
     * @return  The converted value, or -1 if the character is not a
     *          hexadecimal digit
     */
    public static byte hexCharToByte(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * hex字符串转换成bytes
     */
    public static byte[] hexToBytes(String _s) {
        if (TextUtils.isEmpty(_s)) {
            return null;
        }

        // Uppercasing lets lowercase input match the digit table.
        String s = _s.toUpperCase();

        // An odd trailing character is ignored: "ABC" yields one byte, 0xAB.
        int len = s.length() / 2;
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[len];
        byte b1, b2;
        for (int i = 0; i < len; i++) {
            b1 = hexCharToByte(chars[2 * i]);
            b2 = hexCharToByte(chars[2 * i + 1]);
            // High nibble from the first char, low from the second: "3F" gives 0x3F.
            bytes[i] = (byte) ((b1 << 4) | b2);
        }
        return bytes;
    }
}
