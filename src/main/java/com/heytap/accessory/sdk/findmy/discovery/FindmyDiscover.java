/*
 * Runs the add-device scan over IPC. startDiscovery and stopDiscovery update the stored callback
 * on the caller's thread, then queue the blocking remote call on a single-thread executor and
 * return a future of its Boolean result. A start sends JSON discovery params plus the callback
 * binder. A stop sends only the client identity. Both parse a SealedResult JSON reply and report
 * true only for ResultCode.SUCCESS.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import android.os.Bundle;
import android.os.Process;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.heytap.accessory.sdk.findmy.FindmyClient;
import com.heytap.accessory.sdk.findmy.ipc.AppIpc;
import com.heytap.accessory.sdk.findmy.ipc.StartDiscoveryIpcCallback;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;
import com.heytap.accessory.sdk.findmy.result.ResultCode;
import com.heytap.accessory.sdk.findmy.result.SealedResult;
import com.heytap.accessory.sdk.findmy.utils.ContextUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FindmyDiscover {

    public final static SdkLogger logger = SdkLogger.getDefault("FindmyDiscover");
    public final AppIpc appIpc = new AppIpc();
    /**
     * One worker thread, so queued start and stop calls reach the remote side in the order they
     * were submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Created on the first startDiscovery from its receiver, and cleared by a stopDiscovery given
     * that same receiver.
     */
    public StartDiscoveryIpcCallback ipcCallback = null;

    private Boolean startScan(String scanAddress) {
        return ipcStartDiscovery(scanAddress, ipcCallback);
    }

    private Boolean stopScan() {
        return ipcStopDiscovery(ipcCallback);
    }

    public final Boolean ipcStartDiscovery(
        String scanAddress, StartDiscoveryIpcCallback ipcCallback
    ) {
        final Bundle params = new Bundle();
        // The callback's binder travels in the Bundle under this key. The callback must be
        // non-null here.
        params.putBinder(
            "FINDMY_KEY_BINDER", ipcCallback.asBinder()
        );

        final String serviceName = "findmy_link";
        final ExtensionArgs args = null;

        // The client id is this object's hashCode, which stays fixed for its lifetime. A start and
        // a later stop from the same FindmyDiscover therefore send the same id.
        final FindmyClient findmyClient = new FindmyClient(
            String.valueOf(this.hashCode()),
            ContextUtil.getContext().getPackageName(), Process.myPid()
        );

        final FindmyDiscoveryParams disParams = new FindmyDiscoveryParams(
            findmyClient, serviceName, args, scanAddress
        );
        logger.info("ipcStartDiscovery");
        final Gson gson = new Gson();
        Bundle result = appIpc.remoteCall(
            "findmy_start_add_devices_scan", gson.toJson(disParams),
            params
        );
        // A reply with malformed JSON yields false. A parsed result yields true only when its code
        // equals SUCCESS.
        String resultJson = result.getString("FINDMY_KEY_RESULT");
        try {
            final SealedResult sealedResult =
                gson.fromJson(resultJson, SealedResult.class);
            if (sealedResult.getResultCode() == ResultCode.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    public final Boolean ipcStopDiscovery(
        StartDiscoveryIpcCallback ipcCallback
    ) {
        final FindmyClient findmyClient = new FindmyClient(
            String.valueOf(this.hashCode()),
            ContextUtil.getContext().getPackageName(), Process.myPid()
        );

        logger.info("clientId: " + findmyClient.getClientId());

        logger.info("ipcStopDiscovery");

        final Gson gson = new Gson();
        // The stop request carries the client JSON alone, with an empty Bundle in place of a
        // binder.
        Bundle result = appIpc.remoteCall(
            "findmy_stop_add_devices_scan", gson.toJson(findmyClient),
            Bundle.EMPTY
        );
        String resultJson = result.getString("FINDMY_KEY_RESULT");

        try {

            final SealedResult sealedResult =
                gson.fromJson(resultJson, SealedResult.class);
            if (sealedResult.getResultCode() == ResultCode.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    public CompletableFuture<Boolean> startDiscovery(
        String scanAddress, FindmyDiscResultReceiver findmyDiscResultReceiver
    ) {
        // Only the first receiver is wrapped. Later starts reuse the existing callback until a
        // matching stop clears it.
        if (null == ipcCallback) {
            ipcCallback = new StartDiscoveryIpcCallback(
                findmyDiscResultReceiver
            );
        }

        // The callback is copied to a local first, so the queued task uses the callback current at
        // call time even if stopDiscovery nulls the field before the task runs.
        final StartDiscoveryIpcCallback callback = ipcCallback;
        return CompletableFuture.supplyAsync(
            () -> ipcStartDiscovery(scanAddress, callback), executor
        );
    }

    public CompletableFuture<Boolean> stopDiscovery(
        FindmyDiscResultReceiver receiver
    ) {
        if (null != ipcCallback) {
            // This is a reference comparison, so only the exact receiver instance given to
            // startDiscovery clears the callback.
            if (ipcCallback.getmFindmyDiscResultReceiver() == receiver) {
                ipcCallback = null;
            }
        }
        return CompletableFuture.supplyAsync(this::stopScan, executor);
    }
}
