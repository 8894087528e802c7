package com.coloros.push.api;

import androidx.annotation.Keep;

/**
 * A message that the push channel delivers to the app (written from its callers: FindPushManager,
 * NetworkChannel, ChannelTraceReporter and the push handlers). Handlers are picked by pushType.
 */
@Keep
public class PushEntity {
    /** Type of the message, {@link FindPushType#type}. */
    public String pushType;
    /** The message body (JSON of the type's bean). */
    public String pushBody;
    public String trackId;
    public String deviceId;
    /** Whether the message is for another device (forwardTarget: its DeviceType code). */
    public boolean forward;
    public int forwardTarget;

    @Override
    public String toString() {
        return "PushEntity{pushType='" + pushType + "', trackId='" + trackId + "', deviceId='" + deviceId
                + "', forward=" + forward + ", forwardTarget=" + forwardTarget + "}";
    }
}
