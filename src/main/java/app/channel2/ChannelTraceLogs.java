/*
 * Builds flat string maps describing steps of a channel trace: sending on a channel, checking and
 * making a connection, receiving, and the receive and send-message managers. Every map carries
 * log_tag find_channel_trace, an event_id fixed by the builder and the caller's track_id, so
 * events can be grouped by that id. Entry builders record identifying fields only, while result
 * builders add result, err_code, err_msg, sub_err_code and sub_err_msg. Each map is wrapped with
 * Collections.unmodifiableMap, so a later put throws UnsupportedOperationException.
 */
package app.channel2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChannelTraceLogs {
    @NonNull
    public static Map<String, String> buildChannelSendEntry(@NonNull String trackId, @NonNull String channelId, @NonNull String messageType, @NonNull String command) {
        Map<String, String> m = new HashMap<>(6);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "channel_send_entry");
        m.put("track_id", trackId);
        m.put("channel_type", channelId);
        m.put("message_id", messageType);
        m.put("message_type", command);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildChannelSendResult(@NonNull String trackId, @NonNull String messageId, @NonNull String messageType, @NonNull String command, @NonNull String trackingId, @NonNull String genericStatus, @NonNull String resultCode, @NonNull String detailCode, @NonNull String detailMessage) {
        Map<String, String> m = new HashMap<>(11);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "channel_send_result");
        m.put("track_id", trackId);
        m.put("channel_type", messageId);
        m.put("message_id", messageType);
        m.put("message_type", command);
        m.put("result", trackingId);
        m.put("err_code", genericStatus);
        m.put("err_msg", resultCode);
        m.put("sub_err_code", detailCode);
        m.put("sub_err_msg", detailMessage);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildConnectCheckEntry(@NonNull String trackId, @NonNull String channelId, @NonNull String messageType) {
        Map<String, String> m = new HashMap<>(5);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "connect_check_entry");
        m.put("track_id", trackId);
        m.put("channel_type", channelId);
        m.put("device_id", messageType);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildConnectCheckResult(@NonNull String trackId, @NonNull String channelId, @NonNull String messageType, @NonNull String command, @NonNull String trackingId, @NonNull String genericStatus, @NonNull String resultCode, @NonNull String detailCode) {
        Map<String, String> m = new HashMap<>(10);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "connect_check_result");
        m.put("track_id", trackId);
        m.put("channel_type", channelId);
        m.put("device_id", messageType);
        m.put("result", command);
        m.put("err_code", trackingId);
        m.put("err_msg", genericStatus);
        m.put("sub_err_code", resultCode);
        m.put("sub_err_msg", detailCode);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildConnectEntry(@NonNull String trackId, @NonNull String channelId, @NonNull String messageType) {
        // Identical to buildConnectCheckEntry except that event_id is connect_entry.
        Map<String, String> m = new HashMap<>(5);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "connect_entry");
        m.put("track_id", trackId);
        m.put("channel_type", channelId);
        m.put("device_id", messageType);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildConnectResult(@NonNull String trackId, @NonNull String channelId, @NonNull String messageType, @NonNull String command, @NonNull String trackingId, @NonNull String genericStatus, @NonNull String resultCode, @NonNull String detailCode) {
        Map<String, String> m = new HashMap<>(10);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "connect_result");
        m.put("track_id", trackId);
        m.put("channel_type", channelId);
        m.put("device_id", messageType);
        m.put("result", command);
        m.put("err_code", trackingId);
        m.put("err_msg", genericStatus);
        m.put("sub_err_code", resultCode);
        m.put("sub_err_msg", detailCode);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildReceiveEntry(@NonNull String trackId, @NonNull String messageType, @NonNull String command) {
        Map<String, String> m = new HashMap<>(5);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "receive_entry");
        m.put("track_id", trackId);
        m.put("channel_type", messageType);
        m.put("extras", command);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildReceiveMgrEntry(@NonNull String trackId, @NonNull String messageType, @NonNull String command) {
        Map<String, String> m = new HashMap<>(5);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "receive_mgr_entry");
        m.put("track_id", trackId);
        m.put("channel_type", messageType);
        m.put("message_id", command);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildReceiveMgrResult(@NonNull String trackId, @NonNull String messageType, @NonNull String messageId, @NonNull String command, @NonNull String trackingId, @NonNull String genericStatus, @NonNull String resultCode, @NonNull String detailCode) {
        Map<String, String> m = new HashMap<>(10);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "receive_mgr_result");
        m.put("track_id", trackId);
        m.put("channel_type", messageType);
        m.put("message_id", messageId);
        m.put("result", command);
        m.put("err_code", trackingId);
        m.put("err_msg", genericStatus);
        m.put("sub_err_code", resultCode);
        m.put("sub_err_msg", detailCode);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildReceiveResult(@NonNull String trackId, @NonNull String messageType, @NonNull String sessionId, @NonNull String command, @NonNull String trackingId, @NonNull String genericStatus, @NonNull String resultCode, @NonNull String detailCode) {
        Map<String, String> m = new HashMap<>(10);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "receive_result");
        m.put("track_id", trackId);
        m.put("channel_type", messageType);
        m.put("result", sessionId);
        m.put("extras", command);
        m.put("err_code", trackingId);
        m.put("err_msg", genericStatus);
        m.put("sub_err_code", resultCode);
        m.put("sub_err_msg", detailCode);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildSendMessageMgrEntry(@NonNull String trackId, @NonNull String messageId, @NonNull String messageType) {
        Map<String, String> m = new HashMap<>(5);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "send_message_mgr_entry");
        m.put("track_id", trackId);
        m.put("message_id", messageId);
        m.put("message_type", messageType);
        return Collections.unmodifiableMap(m);
    }

    @NonNull
    public static Map<String, String> buildSendMessageMgrResult(@NonNull String trackId, @NonNull String messageId, @NonNull String messageType, @NonNull String command, @NonNull String trackingId, @NonNull String genericStatus, @NonNull String resultCode, @NonNull String detailCode, @NonNull String detailMessage) {
        Map<String, String> m = new HashMap<>(11);
        m.put("log_tag", "find_channel_trace");
        m.put("event_id", "send_message_mgr_result");
        m.put("track_id", trackId);
        m.put("message_id", messageId);
        m.put("message_type", messageType);
        m.put("result", command);
        m.put("err_code", trackingId);
        m.put("err_msg", genericStatus);
        m.put("sub_err_code", resultCode);
        m.put("sub_err_msg", detailCode);
        m.put("all_channel_send_result", detailMessage);
        return Collections.unmodifiableMap(m);
    }
}
