/*
 * Calls a method on the content provider at one fixed URI and unpacks the Bundle it returns.
 * callProvider runs invokeProvider through RetryUtils with a retry rule limited to
 * RemoteException. It accepts a reply only when the reply's "result_exe_success" flag is true, and
 * turns every failure into null. The typed helpers then read the "result" entry as a boolean or a
 * byte array. invokeProvider acquires and closes a new client for each attempt.
 */
package app.reserve;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import app.util2.RetryUtils;
import app.util2.SystemDependUtils;
import app.util2.TypeUtils;

import find.log.LogUtil2;

public class ProviderCaller {
    /**
     * Resolved once when the class loads and used for every call.
     */
    public static final Uri PROVIDER_URI = Uri.parse(SystemDependUtils.getProviderUri());

    public static Bundle callProvider(Context context, String methodName, String arg, Bundle extras) {

        // A null context or empty method name skips the call and falls through to the error log
        // and null below.
        if (context != null && !TextUtils.isEmpty(methodName)) {
            LogUtil2.logDebug("ReservePartitionUtils", "callProvider methodName =" + methodName);
            try {
                //进行重试
                RetryUtils.RetryConfig retryConfig = RetryUtils.RetryConfig.newBuilder()
                        .setMaxRetries(1)
                        .setRetryPredicate(RetryUtils.retryOnType(RemoteException.class))
                        .setLogEnabled(true)
                        .build();
                // The config allows one retry and only for RemoteException; failures the retry
                // does not absorb reach the catch below and yield null.
                Bundle result = RetryUtils.retry(() -> invokeProvider(context, methodName, arg, extras), retryConfig);
                // A null reply, as returned when no provider is found, also fails this check.
                if (!isExecSuccess(result)) {
                    LogUtil2.logError("ReservePartitionUtils", "callProvider method execution failed for: " + methodName);
                    return null;
                }
                return result;
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("ReservePartitionUtils", "callProvider failed after retries: " + e.getMessage(), e);
                return null;
            }
        }

        LogUtil2.logError("ReservePartitionUtils", "callProvider context = " + context + ", methodName = " + methodName);
        return null;
    }

    public static boolean callProviderForBoolean(Context context, String methodName, String arg, Bundle bundle) {
        Bundle callProvider = callProvider(context, methodName, arg, bundle);
        // Null stands for every failure in callProvider, so callers see a failed call and a false
        // result the same way.
        if (callProvider == null) {
            return false;
        }
        // A successful reply without a "result" entry reads as false.
        boolean booleanResult = getBooleanResult(callProvider, false);
        LogUtil2.logDebug("ReservePartitionUtils", "callProviderForBoolean result = " + booleanResult);
        return booleanResult;
    }

    public static Bundle callProviderForBundle(Context context, String methodName, String arg, Bundle bundle) {
        Bundle callProvider = callProvider(context, methodName, arg, bundle);
        if (callProvider == null) {
            return null;
        }
        LogUtil2.logDebug("ReservePartitionUtils", "callProviderForBundle success");
        return callProvider;
    }

    public static byte[] callProviderForByteArray(Context context, String methodName, String arg, Bundle bundle) {
        Bundle callProvider = callProvider(context, methodName, arg, bundle);
        if (callProvider == null) {
            return null;
        }
        // May be null when the reply has no "result" byte array.
        byte[] byteArrayResult = getByteArrayResult(callProvider);
        LogUtil2.logDebug("ReservePartitionUtils", "callProviderForByteArray success isEmpty=" + TypeUtils.isEmptyBytes(byteArrayResult));
        return byteArrayResult;
    }

    public static boolean isExecSuccess(Bundle bundle) {
        if (bundle != null) {
            // A missing flag counts as not executed.
            return bundle.getBoolean("result_exe_success", false);
        }
        return false;
    }

    public static boolean getBooleanResult(Bundle bundle, boolean defaultValue) {
        if (bundle != null) {
            return bundle.getBoolean("result", defaultValue);
        }
        return defaultValue;
    }

    public static byte[] getByteArrayResult(Bundle bundle) {
        if (bundle != null) {
            return bundle.getByteArray("result");
        }
        return null;
    }

    public static Bundle invokeProvider(Context context, String methodName, String arg, Bundle extras) throws Exception {
        ContentProviderClient contentProviderClient = null;
        try {
            // An unstable client is used, so if the provider's process dies the caller is not
            // killed with it; the call fails with a RemoteException instead, which the retry rule
            // covers.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(PROVIDER_URI);
            if (contentProviderClient != null) {
                return contentProviderClient.call(methodName, arg, extras);
            }
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
            // With no provider at the URI the caller gets null, which isExecSuccess rejects.
            return null;
        } finally {
            // Closes the client on every exit path, including a thrown exception.
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }
}
