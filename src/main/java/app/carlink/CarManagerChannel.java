/*
 * Implements the CAR_MANAGER channel on top of BaseChannel. Every device-info string is parsed
 * from JSON into a CarLinkManagerChannelBean, whose company id and serial number identify the car
 * for CarLinkManager. sendCommand and doSend only confirm that the car is bound and report success
 * without sending anything. dispatch checks binding the same way, routes a RING message to
 * controlCar, and reports the outcome to the SendResultListener through MessageChannelUtils.
 */
package app.carlink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.ChannelMessageListener;
import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.channel.SendResultListener;
import app.findchannel2.BaseChannel;
import app.messaging.MessageChannelUtils;
import app.model.NamedValue;
import app.result.Result2;
import app.util2.JsonUtil2;
import errors.ChannelErrorCodes;
import find.log.LogUtil2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.channel.api.bean.CarLinkManagerChannelBean;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

public class CarManagerChannel extends BaseChannel {
    public ChannelMessageListener messageReceiver;
    public MessageCallback stateListener;

    /**
     * The single instance is created when InstanceHolder is first loaded, which the JVM's class
     * initialization makes lazy and thread-safe.
     */
    public static CarManagerChannel getInstance() {
        return InstanceHolder.get();
    }

    public static class InstanceHolder {
        public static CarManagerChannel instance = new CarManagerChannel();

        public static CarManagerChannel get() {
            return instance;
        }
    }

    @Override
    public FindChannelType getChannelType() {
        return FindChannelType.CAR_MANAGER;
    }

    @Override
    public void setMessageCallback(MessageCallback listener) {
        LogUtil2.logDebug("CarManagerChannelHelper", "setStateListener");
        this.stateListener = listener;
    }

    /**
     * Reports the channel as available for every context.
     */
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void setMessageListener(ChannelMessageListener receiver) {
        LogUtil2.logDebug("CarManagerChannelHelper", "setMessageReceiver");
        this.messageReceiver = receiver;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LogUtil2.logInfo("CarManagerChannelHelper", "CarManagerChannelHelper init");
    }

    @Override
    public Result2<Void> sendCommand(String traceId, DeviceInfoSource localInfo, DeviceInfoSource targetInfo, String traceInfo) {
        LogUtil2.logDebug("CarManagerChannelHelper", "connect");
        CarLinkManagerChannelBean bean = parseDeviceInfo(traceInfo);
        if (bean == null) {
            LogUtil2.logError("CarManagerChannelHelper", "connect: deviceInfo is null");
            return Result2.failure(ChannelErrorCodes.CAR_DEVICE_INFO_NULL);
        }

        return doSend(traceId, localInfo, targetInfo, traceInfo);
    }

    @Override
    public NamedValue queryDeviceStatus(DeviceInfoSource targetInfo) {
        if (targetInfo == null) {
            LogUtil2.logWarn("CarManagerChannelHelper", "getConnectDeviceInfo: receiver is null");
            return null;
        } else {
            return null;
        }
    }

    @Override
    public Result2<Void> doSend(String traceId, @NonNull DeviceInfoSource localInfo, @NonNull DeviceInfoSource targetInfo, String deviceInfo) {
        // The arguments are checked at runtime even though they are annotated @NonNull.
        if (localInfo == null || targetInfo == null) {
            LogUtil2.logWarn("CarManagerChannelHelper", "isConnected: sender or receiver is null");
            return Result2.failure(ChannelErrorCodes.CAR_RECEIVER_NULL);
        }
        CarLinkManagerChannelBean bean = parseDeviceInfo(deviceInfo);
        if (bean == null) {
            LogUtil2.logError("CarManagerChannelHelper", "checkChannelConnected: deviceInfo is null");
            return Result2.failure(ChannelErrorCodes.CAR_DEVICE_INFO_NULL);
        }
        // queryCarBinding can block for up to 5 seconds, so doSend must run off the main thread.
        Result2<Boolean> result = CarLinkManager.getInstance().queryCarBinding(context, bean.getCompanyId(), bean.getSerialNumber());
        // There are three outcomes. A successful query returning true means connected. A
        // successful query returning false becomes CAR_CONNECT_FAILED_NOT_BOUND. Any failed query
        // becomes CAR_GET_BIND_FAILED. Both failure cases carry forward the sub-code and
        // sub-message from the query result.
        boolean isConnected = Result2.isSuccess(result) && result.getData();
        if (isConnected) {
            return Result2.success(null);
        } else if (Result2.isSuccess(result) && !result.getData()) {
            FindError error = new FindError(ChannelErrorCodes.CAR_CONNECT_FAILED_NOT_BOUND.getCode(),
                    ChannelErrorCodes.CAR_CONNECT_FAILED_NOT_BOUND.getMessage(),
                    result.getSubCode(),
                    result.getSubMessage());
            return Result2.failure(error);
        } else {
            FindError error = new FindError(ChannelErrorCodes.CAR_GET_BIND_FAILED.getCode(),
                    ChannelErrorCodes.CAR_GET_BIND_FAILED.getMessage(),
                    result.getSubCode(),
                    result.getSubMessage());
            return Result2.failure(error);
        }
    }

    @Override
    public ChannelProvider.SendOptions getDefaultConfig() {
        // Builds a fresh SendOptions with fixed values on each call.
        return new ChannelProvider.SendOptions(4, 20, true);
    }

    @Override
    public void dispatch(ChannelMessage message, final SendResultListener callback, String deviceInfo) {
        LogUtil2.logDebug("CarManagerChannelHelper",
                "sendMessage: traceId=" + message.getTraceId() + ", messageId=" + message.getMessageId());
        Result2<ChannelSendResult> sendResult;
        CarLinkManagerChannelBean bean = parseDeviceInfo(deviceInfo);
        if (bean == null) {
            LogUtil2.logError("CarManagerChannelHelper",
                    "checkChannelConnected: deviceInfo is null, traceId=" + message.getTraceId());
            // Device info that cannot be parsed is reported to the callback as a failure rather
            // than thrown, and nothing is sent.
            MessageChannelUtils.sendResult(callback, Result2.failure(new FindError(-1, "")));
            return;
        }
        // Repeats doSend's binding check. Here, though, a not-bound result and a failed query are
        // both reported using only the query's sub-code and sub-message.
        Result2<Boolean> result = CarLinkManager.getInstance().queryCarBinding(context, bean.getCompanyId(), bean.getSerialNumber());
        boolean isConnected = Result2.isSuccess(result) && result.getData();
        if (isConnected) {
            // A message is acted on only when the car is bound. A successful dispatch reports a
            // ChannelSendResult wrapping the message; otherwise the dispatch error is reported.
            Result2<Void> dispatchResult = dispatchMessage(message, deviceInfo);
            sendResult = Result2.isSuccess(dispatchResult) ?
                    Result2.success(new ChannelSendResult(message)) : Result2.failure(dispatchResult.getError());
        } else {
            LogUtil2.logDebug("CarManagerChannelHelper",
                    "sendMessage, not connected return, traceId=" + message.getTraceId());
            sendResult = Result2.failure(new FindError(result.getSubCode(), result.getSubMessage()));
        }
        MessageChannelUtils.sendResult(callback, sendResult);
    }

    @Nullable
    public final CarLinkManagerChannelBean parseDeviceInfo(String deviceInfo) {
        // Returns null when JsonUtil2 yields no bean. dispatchMessage uses the result without
        // checking, since dispatch has already parsed the same string successfully before calling
        // it.
        CarLinkManagerChannelBean bean = JsonUtil2.fromJson(deviceInfo, CarLinkManagerChannelBean.class);
        if (bean == null) {
            return null;
        }
        return bean;
    }

    public final Result2<Void> dispatchMessage(ChannelMessage message, String deviceInfo) {
        if (message.getMsgType() == null) {
            LogUtil2.logWarn("CarManagerChannelHelper",
                    "message type is null, traceId=" + message.getTraceId());
            return Result2.failure(ChannelErrorCodes.CHANNEL_UNSUPPORTED_MESSAGE_TYPE);
        }
        // Only RING is acted on: it calls controlCar with the bean's company id and serial number
        // and blocks for up to 5 seconds. Any other type fails with CAR_MESSAGE_TYPE_UNSUPPORTED,
        // and a null type fails earlier with CHANNEL_UNSUPPORTED_MESSAGE_TYPE.
        switch (message.getMsgType()) {
            case RING:
                CarLinkManagerChannelBean bean = parseDeviceInfo(deviceInfo);
                return CarLinkManager.getInstance().controlCar(context, bean.getCompanyId(), bean.getSerialNumber());
            default:
                LogUtil2.logWarn("CarManagerChannelHelper",
                        "unsupported message type: " + message.getMsgType() + ", traceId=" + message.getTraceId());
                return Result2.failure(ChannelErrorCodes.CAR_MESSAGE_TYPE_UNSUPPORTED);
        }
    }

}
