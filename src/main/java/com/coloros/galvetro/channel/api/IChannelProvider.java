/*
 * Declares a channel service that extends the ARouter IProvider so it can be looked up as a
 * provider; it is set up with a Context, sends ChannelMessage objects with a SendResultListener,
 * optionally naming a FindChannelType and feature string, and adds or removes listeners and
 * callbacks for channel messages.
 */
package com.coloros.galvetro.channel.api;

import android.content.Context;

import app.channel.ChannelMessageListener;
import app.channel.MessageCallback;
import app.channel.SendResultListener;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

public interface IChannelProvider extends IProvider {
    void initChannel(Context context);
    void sendMessageWithCallback(ChannelMessage message, FindChannelType type, SendResultListener sendMsgCallback, String feature);
    void sendMessage(ChannelMessage message, SendResultListener sendMsgCallback);
    void addChannelListener(ChannelMessageListener listener);
    void addChannelCallback(MessageCallback messageCallback);
    void removeChannelCallback(MessageCallback messageCallback);
}
