/*
 * Holds a fixed-size list of five application package names, shared through one public static
 * field.
 */
package app.account;

import java.util.Arrays;
import java.util.List;

public class AccountPackages {
    public static final List<String> packageNames =
            Arrays.asList("com.oplus.account", "com.heytap.usercenter",
                    "com.oppo.usercenter", "com.heytap.vip", "com.oplus.vip");
}
