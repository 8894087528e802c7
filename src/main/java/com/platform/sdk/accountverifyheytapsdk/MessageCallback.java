/*
 * Hooks through which a message helper asks the host to check a logout ticket and reports each
 * outcome.
 */
package com.platform.sdk.accountverifyheytapsdk;

import android.os.Bundle;

public interface MessageCallback {
    Bundle requestLogout(String ticket, boolean isNew, String pkgName);
    void onReply(boolean isLogoutSuccess, Bundle bundle);
}
