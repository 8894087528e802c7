/*
 * Turns asynchronous BLE connection and accessory-control callbacks into blocking calls that
 * return Result2. Each call creates a CompletableFuture, hands the connection or control manager a
 * callback that completes it, and waits on get, so the caller's thread is held until the callback
 * fires or the wait ends. controlAccessory connects first and sends its command only after a
 * successful connect. resolveDeviceInfo swaps a bare device for its stored record.
 */
package app.findchannel3;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.base.info.DeviceInfoManager;
import com.heytap.finding.connectivity.ble.BleConnectionManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.accessory.AccessoryControlManager;
import errors.ChannelErrorCodes;
import app.result.Result2;
import app.util2.TextChecks;
import find.log.LogUtil2;
import find.provider.FindProviders;

public class ThingChannelManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ThingChannelManager INSTANCE = null;

    public static ThingChannelManager getInstance() {
        // The first null check skips the lock once the instance exists; the second, under the
        // lock, stops two threads that both saw null from each building one.
        if (INSTANCE == null) {
            synchronized (ThingChannelManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThingChannelManager();
                }
            }
        }
        return INSTANCE;
    }

    public Result2<Void> connectThing(Context context, DeviceInfo deviceInfo) {
        // A timeout of -1 makes connectThingWithTimeout wait with no limit.
        return connectThingWithTimeout(context, deviceInfo, -1);
    }

    public Result2<Void> connectThingWithTimeout(Context context, DeviceInfo deviceInfo, long timeout) {
        LogUtil2.logDebug("SybeRixChanelManager", "connectThing start， deviceInfo:" + deviceInfo + ", timeout:" + timeout);
        int connectionState = getConnectionState2(context, deviceInfo);
        // state 1: the BLE link is already connected
        if (connectionState == 1) {
            LogUtil2.logDebug("SybeRixChanelManager", "connectThing, already connectThing");
            return Result2.success(null);
        }
        CompletableFuture<Result2<Void>> future = new CompletableFuture<>();
        // The future is completed by the callback on whatever thread the BLE manager uses; the
        // result returned below comes from that callback, not from the boolean connectBle returns.
        boolean isConnected = BleConnectionManager.getInstance(context).connectBle(deviceInfo, (connectResult, errorCode) -> ThingChannelManager.onConnectResult(future, connectResult, errorCode));
        LogUtil2.logDebug("SybeRixChanelManager", "connectThing connectBle = " + isConnected);
        try {
            // Only a positive timeout bounds the wait; zero or negative waits indefinitely. A
            // timeout, interrupt or execution failure becomes CHANNEL_BLUETOOTH_EXCEPTION with the
            // exception's message appended to its own.
            if (timeout > 0) {
                return future.get(timeout, TimeUnit.MILLISECONDS);
            } else {
                return future.get();
            }
        } catch (Exception e) {
            LogUtil2.logError("SybeRixChanelManager", "connectThing e:" + e);
            FindError exception = ChannelErrorCodes.CHANNEL_BLUETOOTH_EXCEPTION;
            return Result2.failure(new FindError(exception.getCode(), exception.getMessage() + e.getMessage()));
        }
    }

    public static void onConnectResult(CompletableFuture<Result2<Void>> future, Boolean connectResult, Integer errorCode) {
        Result2<Void> result = null;
        // On failure the error keeps the CONNECT_FAILED code and message plus the BLE error code
        // and the connect flag as text.
        if ((boolean) connectResult) {
            result = Result2.success(null);
        } else {
            result = Result2.failure(new FindError(ChannelErrorCodes.CHANNEL_BLUETOOTH_CONNECT_FAILED.getCode(), ChannelErrorCodes.CHANNEL_BLUETOOTH_CONNECT_FAILED.getMessage(), errorCode, "" + connectResult));
        }
        LogUtil2.logDebug("SybeRixChanelManager", "connectThing accept connectResult = " + result + ", errorCode = " + errorCode);
        future.complete(result);
    }

    public Result2<Void> controlAccessory(Context context, DeviceInfo deviceInfo, int type) {
        // The connection must succeed within 10000 ms before any command is sent; a failed connect
        // result is returned as is.
        Result2<Void> connectResult = connectThingWithTimeout(context, deviceInfo, 10000);
        if (!Result2.isSuccess(connectResult)) {
            LogUtil2.logError("SybeRixChanelManager", "controlAccessory start. connectThing fail");
            return connectResult;
        }

        // An empty or null account id fails with CHANNEL_PARAM_INVALID before any command goes
        // out; otherwise its UTF-8 bytes are sent with the command.
        String ssoid = FindProviders.getAccountId(context);
        if (TextUtils.isEmpty(ssoid)) {
            LogUtil2.logError("SybeRixChanelManager", "controlAccessory, ssoid is empty.");
            return Result2.failure(ChannelErrorCodes.CHANNEL_PARAM_INVALID);
        }
        byte[] account = ssoid.getBytes(StandardCharsets.UTF_8);
        LogUtil2.logDebug("SybeRixChanelManager", "controlAccessory deviceInfo = " + deviceInfo + "controlType = " + type + ", acccount length = " + account.length);
        CompletableFuture<Result2<Void>> future = new CompletableFuture<>();
        AccessoryControlManager.getInstance(context).sendControlCommand(deviceInfo, type, account, (controlType, resultCode) -> ThingChannelManager.onRingingResult(future, controlType, resultCode));
        //阻塞等待结果
        Result2<Void> result;
        try {
            // The command reply has its own 10000 ms limit, separate from the connect wait, so one
            // control call can take about 20 seconds in total.
            result = future.get(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            FindError exception = ChannelErrorCodes.CHANNEL_BLUETOOTH_EXCEPTION;
            result = Result2.failure(new FindError(exception.getCode(), exception.getMessage() + e.getMessage()));
        }
        return result;
    }

    public static void onRingingResult(CompletableFuture<Result2<Void>> future, int controlType, int resultCode) {
        String msg = "onRingingResult:" + resultCode + ", type:" + controlType;
        LogUtil2.logDebug("SybeRixChanelManager", msg);
        // Only result code 0 counts as success; any other code completes the future with
        // CHANNEL_BLUETOOTH_RING_FAILED carrying that code and a text of code and control type,
        // whatever the control type was.
        if (resultCode == 0) {
            future.complete(Result2.success(null));
        } else {
            FindError exception = ChannelErrorCodes.CHANNEL_BLUETOOTH_RING_FAILED;
            future.complete(Result2.failure(new FindError(exception.getCode(), exception.getMessage(), resultCode, msg)));
        }
    }

    public int getConnectionState2(Context context, DeviceInfo deviceInfo) {
        return BleConnectionManager.getInstance(context).getConnectionState(deviceInfo);
    }

    public DeviceInfo resolveDeviceInfo(DeviceInfo deviceInfo) {
        // Looks up the stored record by BLE address, vendor id and product id, then writes the
        // input's product and vendor ids, passed through TextChecks.toUpperCaseOrEmpty, onto that
        // record before returning it.
        DeviceInfo dbDeviceInfo = DeviceInfoManager.getInstance().get(deviceInfo.getBleAddress(),
                deviceInfo.getVendorId(), deviceInfo.getProductId());
        dbDeviceInfo.setProductId(TextChecks.toUpperCaseOrEmpty(deviceInfo.getProductId()));
        dbDeviceInfo.setVendorId(TextChecks.toUpperCaseOrEmpty(deviceInfo.getVendorId()));
        return dbDeviceInfo;
    }

    public boolean isConnected(Context context, DeviceInfo deviceInfo) {
        // Uses the same state-1 test as connectThingWithTimeout, so both agree on what counts as
        // connected.
        return getConnectionState2(context, deviceInfo) == 1;
    }

    public Result2<Void> ring(Context context, DeviceInfo deviceInfo) {
        LogUtil2.logDebug("SybeRixChanelManager", "thingRing.");
        // Reuses controlAccessory with control type 1, so it inherits the connect-then-command
        // order and both 10000 ms waits.
        return controlAccessory(context, deviceInfo, 1);
    }

}
