/*
 * Builds sender and receiver descriptors from this device's id and type, joins two device ids into
 * a pair key, makes random ids, and passes a send result on to an optional listener. All methods
 * are static and keep no state.
 */
package app.messaging;

import androidx.annotation.NonNull;

import app.channel.DeviceInfoSource;
import app.channel.SendResultListener;
import app.result.Result2;
import app.util2.AppUtils;
import app.util2.SystemUtils;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.channel.api.bean.BaseChannelDeviceInfo;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.MessageReceiver;
import com.coloros.galvetro.channel.api.bean.MessageSender;

import java.util.UUID;

import find.provider.FindProviders;

public class MessageChannelUtils {
    /**
     * Reads the device type and id on every call and caches nothing, so each call builds new
     * objects.
     */
    public static MessageReceiver createReceiver() {
        DeviceType type = SystemUtils.getDeviceType();
        String deviceId = FindProviders.getDeviceId3(AppUtils.getAppContext());
        BaseChannelDeviceInfo info = new BaseChannelDeviceInfo(deviceId, type);
        return new MessageReceiver(info);
    }

    /**
     * Built the same way as createReceiver, but wrapped as a sender.
     */
    public static MessageSender createSender() {
        DeviceType type = SystemUtils.getDeviceType();
        String deviceId = FindProviders.getDeviceId3(AppUtils.getAppContext());
        BaseChannelDeviceInfo info = new BaseChannelDeviceInfo(deviceId, type);
        return new MessageSender(info);
    }

    public static String buildPairKey(@NonNull DeviceInfoSource from, @NonNull DeviceInfoSource to) {
        String fromId = from.getDeviceInfo().getDeviceId();
        String toId = to.getDeviceInfo().getDeviceId();
        // Example: ids A1 and B2 give A1#B2. Swapping from and to gives B2#A1, a different key. A
        // null id appears as the text null.
        return fromId + "#" + toId;
    }

    public static String generateId() {
        // Removing the four dashes leaves the 32 hex digits of a random UUID.
        return UUID.randomUUID().toString().replace("-","");
    }

    public static void sendResult(SendResultListener sendResultListener, Result2<ChannelSendResult> result2) {
        // With a null listener the result is silently dropped.
        if (sendResultListener == null) {
            return;
        }
        sendResultListener.onSendResult(result2);
    }
}
