/*
 * A message passed over a find channel, carrying sender, receiver, type, text content and
 * free-form extras plus timing fields. Because the constructor is private, instances come only
 * from the nested Builder, whose build assigns a new message id and falls back to a default sender
 * when none was given. The builder never sets the send and receive times, so those stay 0 until
 * someone fills them in through the setters.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;

import app.messaging.MessageChannelUtils;

import java.util.Map;

/**
 * 通道消息
 */
@Keep
public class ChannelMessage {
    private FindChannelType fromChannel;

    private ChannelMessageType msgType;

    private String messageId;

    private String traceId;

    private MessageSender sender;

    private MessageReceiver receiver;

    private String content;

    /**
     * The map reference is stored as given, so later changes made by the caller to that map show
     * up in the message.
     */
    private Map<String, Object> extras;

    private long sendTimeMill;

    private long receiveTimeMill;

    private int sendTimeoutMs;

    /**
     * Private so outside code must go through Builder, which always assigns a message id.
     */
    private ChannelMessage() {
    }

    public String getContent() {
        return content;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public FindChannelType getFromChannel() {
        return fromChannel;
    }

    public String getMessageId() {
        return messageId;
    }

    public ChannelMessageType getMsgType() {
        return msgType;
    }

    public long getReceiveTimeMill() {
        return receiveTimeMill;
    }

    public MessageReceiver getReceiver() {
        return receiver;
    }

    public long getSendTimeMill() {
        return sendTimeMill;
    }

    public int getSendTimeoutMs() {
        return sendTimeoutMs;
    }

    public MessageSender getSender() {
        return sender;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setFromChannel(FindChannelType fromChannel) {
        this.fromChannel = fromChannel;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgType(ChannelMessageType msgType) {
        this.msgType = msgType;
    }

    public void setReceiveTimeMill(long receiveTimeMill) {
        this.receiveTimeMill = receiveTimeMill;
    }

    public void setReceiver(MessageReceiver mReceiver) {
        this.receiver = mReceiver;
    }

    public void setSendTimeMill(long sendTimeMill) {
        this.sendTimeMill = sendTimeMill;
    }

    public void setSendTimeoutMs(int sendTimeoutMs) {
        this.sendTimeoutMs = sendTimeoutMs;
    }

    public void setSender(MessageSender mSender) {
        this.sender = mSender;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public static class Builder {

        public MessageSender sender;

        public MessageReceiver receiver;

        public String content;

        public Map<String, Object> extras;

        public FindChannelType fromChannel;

        public ChannelMessageType msgType;

        /**
         * Defaults to 0 when never assigned, and build copies it as is; the builder has no chained
         * method for this field or for sender, so those two are set through the public fields
         * directly.
         */
        public int sendTimeoutMs;

        public String traceId;

        public ChannelMessage build() {
            ChannelMessage message = new ChannelMessage();
            // The id comes from generateId on every build call and not from any builder field, so
            // callers cannot choose it here.
            message.setMessageId(MessageChannelUtils.generateId());

            if (null == sender) {
                // sender为空时使用默认发送者
                message.setSender(MessageChannelUtils.createSender());
            } else {
                message.setSender(sender);
            }

            // Unlike sender, a null receiver is passed through unchanged, so the built message can
            // end up with no receiver.
            message.setReceiver(receiver);
            message.setContent(content);
            message.setExtras(extras);
            message.setSendTimeoutMs(sendTimeoutMs);
            message.setFromChannel(fromChannel);
            message.setMsgType(msgType);
            message.setTraceId(traceId);
            return message;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder extras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public Builder fromChannel(FindChannelType fromChannel) {
            this.fromChannel = fromChannel;
            return this;
        }

        public Builder msgType(ChannelMessageType msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder receiver(MessageReceiver mReceiver) {
            this.receiver = mReceiver;
            return this;
        }

        /**
         * Wraps the id and numeric type in a plain BaseChannelDeviceInfo, converting the int
         * through DeviceType.get, and replaces any receiver set earlier.
         */
        public Builder receiverDevice(String deviceId, int deviceType) {
            this.receiver = new MessageReceiver(
                new BaseChannelDeviceInfo(deviceId, DeviceType.get(deviceType)));
            return this;
        }

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }
    }
}
