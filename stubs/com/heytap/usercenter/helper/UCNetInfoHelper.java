/* Stand-in for the account SDK's UCNetInfoHelper: whether a network is connected. */
package com.heytap.usercenter.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class UCNetInfoHelper {

    private UCNetInfoHelper() {
    }

    public static boolean isConnectNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
