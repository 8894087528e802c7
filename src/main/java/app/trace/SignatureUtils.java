/*
 * Computes the SHA-1 fingerprint of the first signing certificate of the calling app's package.
 * The result is upper-case hex pairs joined by colons, or null if any step throws.
 */
package app.trace;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import find.log.LogUtil2;

import java.security.MessageDigest;
import java.util.Locale;

public class SignatureUtils {
    public static String getSha1Signature(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = pkgInfo.signatures;
            // Only the first signature is used. An empty array throws here, and that is caught
            // below, giving null.
            Signature sign = signs[0];
            byte[] data = sign.toByteArray();
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest(data);
            StringBuilder buff = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff maps a signed byte to 0..255. For example, byte -1 gives ff
                // rather than ffffffff.
                String hexStr = Integer.toHexString(digest[i] & 0xff);
                hexStr = hexStr.toUpperCase(Locale.US);
                // Pads values below 16: 0x0a gives A, written as 0A.
                if (hexStr.length() == 1) {
                    buff.append("0");
                }
                buff.append(hexStr);
                // Colons go only between bytes, so a 20-byte digest gives 20 pairs and 19 colons,
                // 59 characters in all.
                if (i != digest.length - 1) {
                    buff.append(":");
                }
            }
            return buff.toString();
        } catch (Exception e) {
            LogUtil2.logError("SignatureUtils", "getSHA1Signature an e = " + e);
            return null;
        }
    }
}
