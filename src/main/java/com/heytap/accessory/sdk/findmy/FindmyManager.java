/*
 * Process-wide entry point that hands out one IFindmyManager, created on the first call through
 * FindmyManagerImpl.getInstance and cached in a static field.
 */
package com.heytap.accessory.sdk.findmy;

import android.content.Context;

import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

public class FindmyManager {
    private static final String TAG = "FindmyManager";
    private static final SdkLogger mSdkLogger = SdkLogger.getDefault(TAG);
    private static IFindmyManager sFindmyManager = null;

    /**
     * The method is synchronized, so two first calls cannot race to create the cache. The debug
     * line logs on every call, including the first.
     */
    public static synchronized IFindmyManager getInstance(Context context) {

        if (sFindmyManager == null) {
            sFindmyManager = FindmyManagerImpl.getInstance(context);
        }
        mSdkLogger.debug("FindmyManager is initialized, not create");
        return sFindmyManager;
    }
}
