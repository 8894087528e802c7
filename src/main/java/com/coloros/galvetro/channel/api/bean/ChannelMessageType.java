/*
 * Lists the message kinds that can travel over a channel, each paired with a lower-case name.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

/**
 * 消息类型
 */
@Keep
public enum ChannelMessageType {
    LOCATION("location"),

    RING("ring"),

    LOST("lost"),

    REMOVE("remove"),

    ERASE("erase"),

    UN_LOST("un_lost"),

    UPDATE_CONFIG("update_config"),

    NOTIFY_CLOSE("notify_close"),

    PULL_INSTRUCTION("pull_instruction");

    private final String name;

    ChannelMessageType(String name) {
        this.name = name;
    }

    /**
     * Matching trims the input and ignores case, so " Un_Lost " gives UN_LOST; null, blank or
     * unknown names return null rather than throwing.
     */
    public static ChannelMessageType fromName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }

        for (ChannelMessageType type : ChannelMessageType.values()) {
            if (type.name.equalsIgnoreCase(name.trim())) {
                return type;
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }
}
