/*
 * Contract each messaging channel implements: it reports its FindChannelType, is initialized and
 * checked for availability against a Context, and sends ChannelMessage objects to a device id,
 * reporting the outcome asynchronously through a SendResultListener. Incoming traffic goes out
 * through the ChannelMessageListener and MessageCallback set on it. Per-channel priority, timeout
 * and enabled flag come from getChannelConfig as SendOptions. Device status queries and command
 * sends take DeviceInfoSource objects instead of a raw device id.
 */
package app.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import app.model.NamedValue;
import app.result.Result2;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

public interface ChannelProvider {
    /**
     * Per-channel send settings. The constructor takes priority, timeout, enabled in that order,
     * which differs from the field order.
     */
    public static class SendOptions {
        public boolean enabled;// 是否启用
        public int priority;// 优先级
        public int timeout;// 超时（秒）
        public SendOptions( int priority, int timeout, boolean enabled){
            this.priority=priority;
            this.timeout=timeout;
            this.enabled=enabled;
        }
    }
    /**
     * 获取信道类型
     */
    FindChannelType getChannelType();

    /**
     * 异步初始化信道
     */
    void init(Context context);

    /**
     * 信道是否可用
     */
    boolean isAvailable(Context context);

    /**
     * 发送消息
     */
    void sendMessage(@NonNull ChannelMessage channelMessage,String deviceId , SendResultListener listener);
    /**
     * 设置消息监听器
     */
    void setMessageListener(ChannelMessageListener listener);
    /**
     * 设置回调
     */
    void setMessageCallback(MessageCallback messageCallback);
    /**
     * 获取发送选项
     */
    SendOptions getChannelConfig();

    /**
     * Looks up status from the device info that the given source supplies, returned as a
     * NamedValue.
     */
    NamedValue queryDeviceStatus(DeviceInfoSource deviceInfoSource);
    /**
     * Unlike sendMessage, the outcome comes back as the return value rather than through a
     * listener, and Result2<Void> carries only success or an error.
     */
    Result2<Void> sendCommand(String findId, DeviceInfoSource sourceDevice, DeviceInfoSource targetDevice, String sendCommandData);
}
