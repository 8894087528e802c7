/*
 * Wraps the device info of a message's origin as a DeviceInfoSource; isSender returns true, and
 * the info can be swapped later through setDeviceInfo.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import app.channel.DeviceInfoSource;

/**
 * 消息发送者
 */
@Keep
public class MessageSender implements DeviceInfoSource {

    private BaseChannelDeviceInfo mDeviceInfo;

    public MessageSender(BaseChannelDeviceInfo info) {
        this.mDeviceInfo = info;
    }

    @Override
    public BaseChannelDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public boolean isSender() {
        return true;
    }

    public void setDeviceInfo(BaseChannelDeviceInfo info) {
        this.mDeviceInfo = info;
    }

}
