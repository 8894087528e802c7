/*
 * Bluetooth channel singleton that turns a JSON channel extra-info string into a resolved device
 * record, then connects to it, checks its connection or rings it through ThingChannelManager.
 * sendCommand and doSend follow the same guard order: read the system Bluetooth switch, fail if it
 * cannot be read or is off, parse the device, and only then connect or check the connection.
 * dispatch moves message handling onto a background thread, where dispatchMessage routes by
 * message type and sendAndReport passes the outcome to the send-result listener. Every
 * device-facing call waits on ThingChannelManager's blocking methods.
 */
package app.findchannel3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.ChannelMessageListener;
import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.channel.SendResultListener;
import errors.ChannelErrorCodes;
import dispatch.EventDispatcher;
import app.findchannel2.BaseChannel;
import app.messaging.MessageChannelUtils;
import app.model.NamedValue;
import app.result.Result2;
import app.thread.Scheduler2;
import app.util2.JsonUtil2;
import app.util2.TypeUtils;

import com.coloros.galvetro.channel.api.bean.BluetoothChannelBean;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;
import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.ownercore.FindingManager;

import find.log.LogUtil2;

public class BluetoothChannelHelper extends BaseChannel {

    public MessageCallback stateListener;
    public ChannelMessageListener messageReceiver;

    /**
     * Holds the shared instance, which is built when the holder class is first initialized, which
     * happens on the first getInstance call.
     */
    public static class SingletonHolder {
        public static BluetoothChannelHelper INSTANCE = new BluetoothChannelHelper();

        public static BluetoothChannelHelper getInstance() {
            return INSTANCE;
        }
    }

    public static BluetoothChannelHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public BluetoothChannelHelper() {
    }

    @Override
    public FindChannelType getChannelType() {
        return FindChannelType.BLUETOOTH;
    }

    @Override
    public void setMessageCallback(MessageCallback stateListener) {
        LogUtil2.logDebug("BluetoothChannelHelper", "setStateListener");
        this.stateListener = stateListener;
    }

    /**
     * Availability depends only on whether the finding manager reports accessory-joining support,
     * not on the Bluetooth switch, which is checked per call in the send paths.
     */
    @Override
    public boolean isAvailable(Context context) {
        return FindingManager.getInstance(context).isSupportAccessoryJoiningFeature();
    }

    @Override
    public void setMessageListener(ChannelMessageListener callback) {
        LogUtil2.logDebug("BluetoothChannelHelper", "setMessageReceiver");
        this.messageReceiver = callback;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LogUtil2.logInfo("BluetoothChannelHelper", "BluetoothChannelHelper init");
    }

    @Override
    public Result2<Void> sendCommand(String traceId, DeviceInfoSource sender, DeviceInfoSource receiver, String channelExtraInfo) {
        LogUtil2.logDebug("BluetoothChannelHelper", "connect bluetooth channel, traceId = " + traceId + ", channelExtraInfo = " + channelExtraInfo);
        // The switch state is read on every call; a failed read or missing data returns the read's
        // own error, so the caller sees why the switch could not be checked.
        Result2<SystemSwitchState> bluetoothResult = EventDispatcher.getSwitchState(context, SystemSwitchType.BLUETOOTH);
        if (Result2.isFailure(bluetoothResult) || bluetoothResult.getData() == null) {
            LogUtil2.logError("BluetoothChannelHelper", "connect get bluetoothSwitch error  = " + bluetoothResult);
            return Result2.failure(bluetoothResult.getError());
        }

        boolean isBluetoothSwitchOpen = bluetoothResult.getData().isOpened();
        if (!isBluetoothSwitchOpen) {
            LogUtil2.logError("BluetoothChannelHelper", "connect bluetoothSwitch not open");
            return Result2.failure(ChannelErrorCodes.BLUETOOTH_SWITCH_OFF);
        }

        // The device comes from channelExtraInfo, not from the sender or receiver arguments; a
        // parse or lookup that yields null ends with CHANNEL_BLUETOOTH_DEVICE_INFO_NULL.
        DeviceInfo deviceInfo = parseDeviceInfo(channelExtraInfo);
        if (deviceInfo == null) {
            LogUtil2.logError("BluetoothChannelHelper", "connect deviceInfo is null");
            return Result2.failure(ChannelErrorCodes.CHANNEL_BLUETOOTH_DEVICE_INFO_NULL);
        }
        // Returns success at once if the link is already up; otherwise blocks until the BLE
        // connect callback arrives, with no time limit, because connectThing passes -1 as the
        // timeout.
        return ThingChannelManager.getInstance().connectThing(context, deviceInfo);
    }

    @Override
    public NamedValue queryDeviceStatus(DeviceInfoSource deviceInfoSource) {
        // A null source yields null rather than an error result, so callers must check the
        // returned value.
        if (deviceInfoSource == null) {
            LogUtil2.logWarn("BluetoothChannelHelper", "getConnectDeviceInfo: receiver is null");
            return null;
        }

        // The device info is serialized to JSON and read back through parseDeviceInfo, so it must
        // carry the fields a BluetoothChannelBean reads; the returned pair keys the resolved
        // device by the source's device id.
        DeviceInfo deviceInfo = parseDeviceInfo(JsonUtil2.toJsonString(deviceInfoSource.getDeviceInfo()));
        if (deviceInfo == null) {
            LogUtil2.logError("BluetoothChannelHelper", "getConnectDeviceInfo: deviceInfo is null");
            return null;
        }

        return new NamedValue<>(deviceInfoSource.getDeviceInfo().getDeviceId(), deviceInfo);
    }

    @Override
    public Result2<Void> doSend(String traceId, @NonNull DeviceInfoSource sender, @NonNull DeviceInfoSource receiver, String channelExtraInfo) {
        Result2<SystemSwitchState> bluetoothResult = EventDispatcher.getSwitchState(context, SystemSwitchType.BLUETOOTH);
        if (Result2.isFailure(bluetoothResult) || bluetoothResult.getData() == null) {
            LogUtil2.logError("BluetoothChannelHelper", "checkChannelConnected get bluetoothSwitch error  = " + bluetoothResult);
            return Result2.failure(bluetoothResult.getError());
        }
        boolean isBluetoothSwitchOpen = bluetoothResult.getData().isOpened();
        if (!isBluetoothSwitchOpen) {
            LogUtil2.logError("BluetoothChannelHelper", "checkChannelConnected bluetoothSwitch not open");
            return Result2.failure(ChannelErrorCodes.BLUETOOTH_SWITCH_OFF);
        }

        DeviceInfo deviceInfo = parseDeviceInfo(channelExtraInfo);
        if (deviceInfo == null) {
            LogUtil2.logError("BluetoothChannelHelper", "checkChannelConnected deviceInfo = null");
            return Result2.failure(ChannelErrorCodes.CHANNEL_BLUETOOTH_DEVICE_INFO_NULL);
        }
        // Unlike sendCommand, this never opens a link: after the same switch and device checks it
        // only asks whether the device is connected, failing with CHANNEL_BLUETOOTH_CONNECT_FAILED
        // when it is not.
        if (ThingChannelManager.getInstance().isConnected(context, deviceInfo)) {
            return Result2.success(null);
        } else {
            return Result2.failure(ChannelErrorCodes.CHANNEL_BLUETOOTH_CONNECT_FAILED);
        }
    }

    @Override
    public ChannelProvider.SendOptions getDefaultConfig() {
        // Built on the first call and cached in overrideConfig, so a value already stored there is
        // returned unchanged instead of the defaults.
        if (overrideConfig == null) {
            this.overrideConfig = new ChannelProvider.SendOptions(1, 60, true);
        }
        return overrideConfig;
    }

    @Override
    public void dispatch(ChannelMessage channelMessage, SendResultListener sendResultListener, String channelExtraInfo) {
        LogUtil2.logDebug("BluetoothChannelHelper", "sendMsg: traceId=" + channelMessage.getTraceId() + ", messageId=" + channelMessage.getMessageId() + ", type: " + channelMessage);
        // Returns at once; the send runs on a background thread, and its outcome reaches
        // sendResultListener only through sendAndReport.
        Scheduler2.postBackground(() -> sendAndReport(channelMessage, channelExtraInfo, sendResultListener));
    }

    @Nullable
    public final DeviceInfo parseDeviceInfo(String channelExtraInfo) {
        // A null bean gives null. Otherwise a bare device is built from the bean's Bluetooth id,
        // vendor id and product id, and ThingChannelManager.resolveDeviceInfo replaces it with the
        // stored record carrying the normalized vendor and product ids.
        BluetoothChannelBean bluetoothChannelBean = JsonUtil2.fromJson(channelExtraInfo, BluetoothChannelBean.class);
        if (bluetoothChannelBean == null) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo(bluetoothChannelBean.getBluetoothId(),
                bluetoothChannelBean.getVendorId(), bluetoothChannelBean.getProductId());
        return ThingChannelManager.getInstance().resolveDeviceInfo(deviceInfo);
    }

    private void sendAndReport(ChannelMessage message, String channelExtraInfo, SendResultListener listener) {
        Result2<Void> sendResult = dispatchMessage(message, channelExtraInfo);
        // A successful send is reported with a ChannelSendResult wrapping the original message; a
        // failure passes the send's error through unchanged.
        if (Result2.isSuccess(sendResult)) {
            MessageChannelUtils.sendResult(listener, Result2.success(new ChannelSendResult(message)));
        } else {
            MessageChannelUtils.sendResult(listener, Result2.failure(sendResult.getError()));
        }
    }

    public final Result2<Void> dispatchMessage(ChannelMessage message, String channelExtraInfo) {
        // The null type is rejected before the switch, because switching on a null enum reference
        // would throw a NullPointerException.
        if (message.getMsgType() == null) {
            LogUtil2.logWarn("BluetoothChannelHelper", "message type is null, traceId=" + message.getTraceId());
            return Result2.failure(ChannelErrorCodes.CHANNEL_UNSUPPORTED_MESSAGE_TYPE);
        }
        switch (message.getMsgType()) {
            // RING is the only type this channel handles; every other type fails with
            // CHANNEL_UNSUPPORTED_MESSAGE_TYPE.
            case RING:
                return sendRingCommand(message.getTraceId(), channelExtraInfo);
            default: {
                String reason = "unsupported message type: " + TypeUtils.stringOrDefault(message.getMsgType().getName(), "");
                LogUtil2.logWarn("BluetoothChannelHelper", reason + ", traceId=" + message.getTraceId());
                return Result2.failure(ChannelErrorCodes.CHANNEL_UNSUPPORTED_MESSAGE_TYPE);
            }
        }
    }

    public final Result2<Void> sendRingCommand(String traceId, String channelExtraInfo) {
        LogUtil2.logDebug("BluetoothChannelHelper", "send ring command to device, traceId="+traceId);
        // The JSON is parsed twice, here to read the ring-support flag and again inside
        // parseDeviceInfo to build the device; a missing bean or a false flag fails before any
        // device lookup.
        BluetoothChannelBean bluetoothChannelBean = JsonUtil2.fromJson(channelExtraInfo, BluetoothChannelBean.class);
        if (bluetoothChannelBean == null || !bluetoothChannelBean.isSupportBluetoothRing()) {
            LogUtil2.logWarn("BluetoothChannelHelper", "not SupportBluetoothRing, sendRingCommand return");
            return Result2.failure(ChannelErrorCodes.CHANNEL_BLUETOOTH_RING_NOT_SUPPORTED);
        }
        DeviceInfo deviceInfo = parseDeviceInfo(channelExtraInfo);
        if (deviceInfo == null) {
            LogUtil2.logError("BluetoothChannelHelper", "sendRingCommand: deviceInfo is null, traceId=" + traceId);
            return Result2.failure(ChannelErrorCodes.CHANNEL_BLUETOOTH_DEVICE_INFO_NULL);
        }
        // ring first connects with a 10000 ms limit, then sends the control command and waits up
        // to another 10000 ms, so this call can hold the background thread for about 20 seconds.
        return ThingChannelManager.getInstance().ring(context, deviceInfo);
    }
}
