/*
 * Calls a named method on a content provider through an unstable client and retries once with a
 * fresh client when the first call throws RemoteException. Both clients are closed in the finally
 * block, whichever path ran.
 */
package com.oplus.common.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import find.log.LogUtil2;

public class ProviderUtils {

    private static final String TAG = "ProviderUtil";

    /**
     * call method in provider for query data
     * @param context context
     * @param uri uri
     * @param method method
     * @param key key
     * @param extras extras
     * @return the result from provider
     */
    public static Bundle callProvider(Context context, Uri uri, String method, String key, Bundle extras) {
        // An empty method name or a null context returns null without touching the resolver.
        if (context == null || TextUtils.isEmpty(method)) {
            LogUtil2.logError(TAG, "callProvider context = " + context + ", methodName = " + method);
            return null;
        }
        Bundle result = null;
        ContentProviderClient client = null;
        ContentProviderClient retryClient = null;
        try {
            // acquireUnstableContentProviderClient returns null when no provider matches the uri;
            // result then stays null.
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                result = client.call(method, key, extras);
            }
        } catch (RemoteException remoteException) {
            // The retry acquires a new client, because the first one belonged to a provider
            // process that may have died.
            LogUtil2.logError(TAG, "callProvider try again, remoteException = " + remoteException);
            try {
                retryClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                if (retryClient != null) {
                    result = retryClient.call(method, key, extras);
                }
            } catch (RemoteException remoteExceptionAgain) {
                LogUtil2.logError(TAG, "callProvider remoteExceptionAgain = " + remoteExceptionAgain);
            }
        } finally {
            if (client != null) {
                client.close();
            }
            if (retryClient != null) {
                retryClient.close();
            }
        }
        return result;
    }
}
