/*
 * Returns the MD5 of a string as lowercase hex. The text is encoded with the platform default
 * charset. Empty or null input gives null, and an unavailable digest gives "".
 */
package app.util2;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import find.log.LogUtil2;

public class Md5Util {

  public static String md5(String str) {
    String res = "";
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    byte[] input = str.getBytes(Charset.defaultCharset());
    if (input == null || input.length <= 0) {
      return null;
    }
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] output = digest.digest(input);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < output.length; i++) {
        int value = output[i] & 0xFF;
        // Pads single-digit bytes so each byte gives two characters: 0x0a becomes "0a", and the
        // result is always 32 characters long.
        if (value < 16) {
          sb.append("0");
        }
        sb.append(Integer.toHexString(value));
      }
      res = sb.toString();
    } catch (Exception e) {
      LogUtil2.logError("MD5Util", "getMD5: " + e);
    }
    return res;
  }
}
