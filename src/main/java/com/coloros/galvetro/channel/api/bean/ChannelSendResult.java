/*
 * Collects per-channel send results for one message, keyed by channel type in insertion order.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import java.util.LinkedHashMap;

import app.result.Result2;

/**
 * 消息发送结果
 */
@Keep
public class ChannelSendResult {
    /**
     * A LinkedHashMap keeps insertion order, which is what gives getFirstChannelSendResult a
     * defined first entry; the getter hands out this live map, so callers add results to it
     * directly.
     */
    private LinkedHashMap<FindChannelType, Result2<?>> channelSendResult;

    private ChannelMessage channelMessage;

    public ChannelSendResult() {
        channelSendResult = new LinkedHashMap<>();
    }

    public ChannelSendResult(ChannelMessage message) {
        this.channelMessage = message;
        channelSendResult = new LinkedHashMap<>();
    }

    public ChannelSendResult(FindChannelType type, Result2<?> channelResult,
        ChannelMessage message) {
        channelSendResult = new LinkedHashMap<>();
        // A pair with either part null is skipped, leaving the map empty rather than holding a
        // null key or value.
        if (null != type && null != channelResult) {
            channelSendResult.put(type, channelResult);
        }
        this.channelMessage = message;
    }

    public LinkedHashMap<FindChannelType, Result2<?>> getChannelSendResult() {
        return channelSendResult;
    }

    /**
     * Null for an empty map, otherwise the value of the earliest inserted entry.
     */
    public Result2<?> getFirstChannelSendResult() {
        if (null != channelSendResult && !channelSendResult.isEmpty()) {
            return channelSendResult.entrySet().iterator().next().getValue();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ChannelSendResult{"
            + " channelSendResult= " + channelSendResult
            + ",channelMessageId= " + (channelMessage != null
            ? (channelMessage.getMessageId() != null ? channelMessage.getMessageId() : null)
            : null)
            + '}';
    }
}
