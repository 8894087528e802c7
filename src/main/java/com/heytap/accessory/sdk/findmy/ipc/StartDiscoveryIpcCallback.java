/*
 * Receives discovery events from the remote service through the AIDL ISdkIpcCallback stub and
 * forwards them to a FindmyDiscResultReceiver. Each call carries a method name and a JSON message.
 * "onClosed" is parsed into FindmyDiscoveryOnClosed and its message is passed to onclose.
 * "onResultFound" is parsed into FindmyResult and passed to onResultFound. The boolean returned to
 * the remote side is true only when the event reached the receiver. It is false for a null
 * receiver, malformed JSON or an unknown method name.
 */
package com.heytap.accessory.sdk.findmy.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.heytap.accessory.findmy.ISdkIpcCallback;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscoveryOnClosed;
import com.heytap.accessory.sdk.findmy.discovery.FindmyResult;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

public class StartDiscoveryIpcCallback extends ISdkIpcCallback.Stub {

    /**
     * TAG
     */
    private static final String TAG = "StartDiscoveryIpcCallback";

    private final SdkLogger mSdkLogger = SdkLogger.getDefault(TAG);

    /**
     * Found peripheral.
     */
    private static final String METHOD_ON_FOUND = "onResultFound";

    /**
     * DiscoveryServer be closed
     */
    private static final String METHOD_ON_CLOSE = "onClosed";

    /**
     * DiscoveryCallback
     */
    private final FindmyDiscResultReceiver mFindmyDiscResultReceiver;

    /**
     * The Constructor.
     *
     * @param findmyDiscResultReceiver The {@link FindmyDiscResultReceiver}.
     */
    public StartDiscoveryIpcCallback(FindmyDiscResultReceiver findmyDiscResultReceiver) {
        this.mFindmyDiscResultReceiver = findmyDiscResultReceiver;
    }

    @Override
    public boolean callback(String method, String message, Bundle args) throws RemoteException {
        // The receiver is checked before any parsing, so with no receiver every event is dropped.
        if (mFindmyDiscResultReceiver == null) {
            mSdkLogger.error("findmy discovery callback error, result receiver is null");
            return false;
        }
        if(METHOD_ON_CLOSE.equals(method)) {
            try {
                FindmyDiscoveryOnClosed onClosed = new Gson().fromJson(message, FindmyDiscoveryOnClosed.class);
                mFindmyDiscResultReceiver.onclose(onClosed.getMessage());
                return true;
            }catch (JsonSyntaxException e){
                mSdkLogger.error("from json error: " + e.getMessage());
            }
            return false;

        }
        if (METHOD_ON_FOUND.equals(method)) {
            try {
                FindmyResult result = new Gson().fromJson(message, FindmyResult.class);
                // The whole parsed result is written to the debug log through its toString.
                mSdkLogger.debug("onResultFound, findmy scanResult=" + result.toString());
                mFindmyDiscResultReceiver.onResultFound(result);
                return true;
            }catch (JsonSyntaxException e){
                mSdkLogger.error("from json error: " + e.getMessage());
            }

            return false;
        }
        // An unrecognised method name is rejected without logging.
        return false;
    }

    public FindmyDiscResultReceiver getmFindmyDiscResultReceiver() {
        return mFindmyDiscResultReceiver;
    }
}
