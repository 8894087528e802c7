/*
 * Stand-in for the account SDK's request-sign helper, which the boot-verify requests call: the sign of a text
 * with a key is the MD5 hex of text + key.
 */
package security;

import com.platform.usercenter.tools.UCUtils;

import java.nio.charset.StandardCharsets;

public final class SignUtil {

    private SignUtil() {
    }

    public static String generateSign(String content, String key) {
        return UCUtils.getMD5((content + key).getBytes(StandardCharsets.UTF_8));
    }
}
