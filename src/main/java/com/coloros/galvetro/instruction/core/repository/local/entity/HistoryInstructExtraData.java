/*
 * Holds the channel and receive time stored with a history row, and converts them to and from JSON
 * with one shared Gson instance.
 */
package com.coloros.galvetro.instruction.core.repository.local.entity;

import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.google.gson.Gson;

/**
 * Extra data of a history record (column extra_data, JSON): the channel that brought the
 * instruction and the time it was received.
 */
public class HistoryInstructExtraData {

    /**
     * Gson skips static fields, so this instance never appears in the JSON. A single instance can
     * be shared because Gson is safe to use from several threads.
     */
    private static final Gson GSON = new Gson();

    public FindChannelType channelType;

    public long receiveTime;

    public FindChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(FindChannelType channelType) {
        this.channelType = channelType;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public static HistoryInstructExtraData fromJson(String json) {
        // Null or empty input gives null, and so does JSON that Gson fails to parse, so callers
        // get null rather than an exception.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, HistoryInstructExtraData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "HistoryInstructExtraData{channelType=" + channelType + ", receiveTime=" + receiveTime + '}';
    }
}
