/*
 * Sends a named method call to a fixed content provider URI through the app's ContentResolver and
 * returns the result bundle. Before returning, it takes the server binder out of that bundle and
 * hands it to the shared ServerDeathRecipient, so that registered listeners hear when the remote
 * process dies.
 */
package com.heytap.accessory.sdk.findmy.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.heytap.accessory.sdk.findmy.logger.SdkLogger;
import com.heytap.accessory.sdk.findmy.utils.ContextUtil;

public class AppIpc {

    public static final SdkLogger sdkLogger = SdkLogger.getDefault(AppIpc.class.getSimpleName());
    public static final String KEY_BINDER = "FINDMY_KEY_BINDER";
    public static final String KEY_RESULT = "FINDMY_KEY_RESULT";
    public static final String KEY_FINDING_RESULT = "FINDMY_KEY_FINDING_RESULT";
    public static final String KEY_SERVER_BINDER = "KEY_SERVER_BINDER";

    public static final Uri contentUri = Uri.parse("content://com.heytap.accessory.findmy.FindmyContentProvider");

    public Bundle remoteCall(String method, String extra, Bundle bundle) {
        sdkLogger.info("remoteCall, method= " + method);
        // The context comes from ContextUtil, which may look it up by reflection the first time it
        // is needed.
        Bundle call = ContextUtil.getContext().getContentResolver().call(contentUri, method, extra, bundle);
        // The literal has the same value as KEY_SERVER_BINDER.
        IBinder serviceBinder = call.getBinder("KEY_SERVER_BINDER");
        // linkToDeath ignores a null binder, and it ignores any binder while one is already
        // linked, so repeated calls keep watching the first linked server.
        ServerDeathRecipient.getInstance().linkToDeath(serviceBinder);
        return call;
    }


}
