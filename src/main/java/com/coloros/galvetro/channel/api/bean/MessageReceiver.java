/*
 * Wraps the device info of a message's target as a DeviceInfoSource; isSender always returns
 * false, which is the only behavioural difference from MessageSender.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import app.channel.DeviceInfoSource;

/**
 * 消息接收者
 */
@Keep
public class MessageReceiver implements DeviceInfoSource {

    private BaseChannelDeviceInfo mDeviceInfo;

    public MessageReceiver(BaseChannelDeviceInfo info) {
        this.mDeviceInfo = info;
    }

    @Override
    public BaseChannelDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public boolean isSender() {
        return false;
    }

    public void setDeviceInfo(BaseChannelDeviceInfo info) {
        this.mDeviceInfo = info;
    }

}
