/*
 * Builds flat string-to-string parameter maps for trace logging of channel-strategy steps: the
 * server request, the server result, the channels obtained, and the manager-not-initialized case.
 * Every map carries the same log_tag so the events can be grouped, and event_id tells the steps
 * apart. track_id ties together the events of one lookup. Each builder fills a fresh local HashMap
 * and returns an unmodifiable view, so callers can read it but not add keys. Numeric and status
 * values such as result and channel_count arrive already formatted as strings.
 */
package app.channel2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChannelStrategyTrace {
    @NonNull
    public static Map<String, String> buildServerRequest(@NonNull String trackId, @NonNull String senderDevice, @NonNull String receiverDevice) {
        Map<String, String> params = new HashMap<>(5);
        params.put("log_tag", "find_channel_trace");
        params.put("event_id", "strategy_server_request");
        params.put("track_id", trackId);
        params.put("sender_device", senderDevice);
        params.put("receiver_device", receiverDevice);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> buildServerResult(@NonNull String trackId, @NonNull String senderDevice,
                                                        @NonNull String receiverDevice, @NonNull String result,
                                                        @NonNull String channelCount, @NonNull String errCode,
                                                        @NonNull String errMsg, @NonNull String subErrCode,
                                                        @NonNull String subErrMsg) {
        // Values are stored as given: the @NonNull hints are not checked here, and a HashMap would
        // accept a null value without complaint.
        Map<String, String> params = new HashMap<>(11);
        params.put("log_tag", "find_channel_trace");
        params.put("event_id", "strategy_server_result");
        params.put("track_id", trackId);
        params.put("sender_device", senderDevice);
        params.put("receiver_device", receiverDevice);
        params.put("result", result);
        params.put("channel_count", channelCount);
        params.put("err_code", errCode);
        params.put("err_msg", errMsg);
        params.put("sub_err_code", subErrCode);
        params.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> buildChannelsResult(@NonNull String trackId, @NonNull String senderDevice,
                                                          @NonNull String receiverDevice, @NonNull String strategyFrom,
                                                          @NonNull String channels) {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "find_channel_trace");
        params.put("event_id", "strategy_get_channels_result");
        params.put("track_id", trackId);
        params.put("sender_device", senderDevice);
        params.put("receiver_device", receiverDevice);
        params.put("strategy_from", strategyFrom);
        // channels arrives as one preformatted string, not as a list, so the caller decides its
        // layout.
        params.put("channels", channels);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> buildNotInitialized(@NonNull String trackId) {
        // Carries no device fields, only track_id, so this event can be matched to a sender or
        // receiver only through other events with the same track id.
        Map<String, String> params = new HashMap<>(3);
        params.put("log_tag", "find_channel_trace");
        params.put("event_id", "strategy_manager_not_initialized");
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }
}
