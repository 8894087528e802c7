/*
 * Turns channel events into string-keyed trace maps and uploads them through a shared trace
 * manager, with every public entry point funnelling into reportTrace. Each method reads fields off
 * a message, push entity, device or result through small null-tolerant helpers that substitute an
 * empty string, and a missing action string is reported as "fail". Events come in start/result
 * pairs sharing a trace id. BaseChannel.sendMessage reports the connect-check pair, then the
 * connect pair only when that check is not a success, then the channel-send entry, with the
 * channel-send result reported from inside the wrapped listener when the channel answers. The
 * class keeps no state of its own and looks the trace manager up on every upload.
 */
package app.findchannel2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.DeviceInfoSource;
import app.channel2.ChannelStrategyTrace;
import app.channel2.ChannelTraceLogs;
import app.channel2.NetTraceLogs;
import app.channel2.SmsTraceLogs;
import app.channel2.WatchStateTrace;
import app.result.Result2;
import app.util2.JsonUtil2;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.channel.core.bean.FindChannelInfo;
import com.coloros.galvetro.trace.FindTraceManager;
import com.coloros.push.api.PushEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 通道 trace 上报工具类。
 */
public class ChannelTraceReporter {

    // ---------- pull(net push) ----------

    /**
     * 网络推送到达。
     *
     * @param pushEntity 推送实体（含 trackId）
     */
    public static void reportNetPushStart(@Nullable PushEntity pushEntity) {
        // A null entity and an entity without a track id both give an empty trace id, so the entry
        // is still uploaded rather than dropped.
        String traceId = pushEntity == null || pushEntity.trackId == null ? "" : pushEntity.trackId;
        // The last builder argument is empty here, while reportWatchData passes its JSON data in
        // the same slot.
        reportTrace(ChannelTraceLogs.buildReceiveEntry(traceId, FindChannelType.NET.getName(), ""));
    }

    /**
     * 网络推送解析完成。
     *
     * @param pushEntity      推送实体（含 trackId）
     * @param instructionType 网络指令类型
     * @param actionResult    本次收到指令结果：success/fail
     * @param result          错误码
     * @param errorMsg        错误信息
     * @param subCode         子错误码
     * @param subMessage      子错误信息
     */
    public static void reportNetPushResult(@Nullable PushEntity pushEntity, @Nullable String instructionType,
                                           @Nullable String actionResult, @Nullable String result,
                                           @Nullable String errorMsg, @Nullable String subCode, @Nullable String subMessage) {
        // Same fallback as reportNetPushStart, so the start and result entries of one push carry
        // the same trace id.
        String traceId = pushEntity == null || pushEntity.trackId == null ? "" : pushEntity.trackId;
        // Extra details travel as one JSON string built from this map, and null values are
        // replaced before insertion so the JSON holds empty strings rather than nulls.
        Map<String, String> data = new HashMap<>();
        data.put("instructionType",
                instructionType != null ? instructionType : "");
        data.put("pushEntity",
                pushEntity != null ? pushEntity.toString() : "");
        // A missing actionResult is reported as "fail", so an absent outcome is never counted as a
        // success; the error fields default to empty strings.
        reportTrace(ChannelTraceLogs.buildReceiveResult(
                traceId,
                FindChannelType.NET.getName(),
                actionResult != null ? actionResult : "fail",
                JsonUtil2.toJsonString(data),
                result != null ? result : "",
                errorMsg != null ? errorMsg : "",
                subCode != null ? subCode : "",
                subMessage != null ? subMessage : ""));
    }

    // ---------- net ----------

    /**
     * 网络请求发出。
     *
     * @param message     消息对象
     * @param requestJson 请求体
     */
    public static void reportMessageSent(@Nullable ChannelMessage message, @Nullable String requestJson) {
        // A null request body becomes an empty string; traceIdOf and messageIdOf likewise accept a
        // null message.
        reportTrace(NetTraceLogs.buildNetRequest(
                traceIdOf(message),
                messageIdOf(message),
                requestJson == null ? "" : requestJson));
    }

    /**
     * 网络响应回来。
     *
     * @param message   消息对象
     * @param response 结果
     */
    public static void reportMessageResult(@Nullable ChannelMessage message, @Nullable Result2 response) {
        // Without a response nothing is uploaded, so the request entry stays without a matching
        // response entry.
        if (response == null) {
            return;
        }
        // The outcome is derived from Result2.isSuccess rather than passed in; codes become text
        // by string concatenation and null messages become empty strings.
        reportTrace(NetTraceLogs.buildNetResponse(
                traceIdOf(message),
                messageIdOf(message),
                Result2.isSuccess(response) ? "success" : "fail",
                "" + response.getCode(),
                response.getMessage() != null ? response.getMessage() : "",
                "" + response.getSubCode(),
                response.getSubMessage() != null ? response.getSubMessage() : ""));
    }

    // ---------- net message ----------

    /**
     * 收到消息回来。
     *
     * @param message 消息对象
     */
    public static void reportMessageReceived(@Nullable ChannelMessage message) {
        // The channel type comes from the message's own getFromChannel, unlike the connect and
        // channel-send entries, which take the type as a parameter.
        reportTrace(ChannelTraceLogs.buildReceiveMgrEntry(
                traceIdOf(message),
                channelTypeOf(message),
                messageIdOf(message)));
    }

    /**
     * 收到消息的处理结果。
     *
     * @param message      消息对象
     * @param action       success/fail
     * @param errorCode    错误码
     * @param errorMsg     错误信息
     * @param subErrorCode 子错误码
     * @param subErrorMsg  子错误信息
     */
    public static void reportMessageError(@Nullable ChannelMessage message, @Nullable String action,
                                          @Nullable String errorCode, @Nullable String errorMsg,
                                          @Nullable String subErrorCode, @Nullable String subErrorMsg) {
        // A null action is reported as "fail".
        reportTrace(ChannelTraceLogs.buildReceiveMgrResult(
                traceIdOf(message),
                channelTypeOf(message),
                messageIdOf(message),
                action == null ? "fail" : action,
                errorCode != null ? errorCode : "",
                errorMsg != null ? errorMsg : "",
                subErrorCode != null ? subErrorCode : "",
                subErrorMsg != null ? subErrorMsg : ""));
    }

    // ---------- send message ----------

    /**
     * 开始发送消息。
     *
     * @param message 消息对象
     */
    public static void reportMessageAck(@Nullable ChannelMessage message) {
        reportTrace(ChannelTraceLogs.buildSendMessageMgrEntry(
                traceIdOf(message),
                messageIdOf(message),
                msgTypeName(message)));
    }

    /**
     * 发送消息结果。
     *
     * @param message 消息对象
     * @param result  发送结果
     */
    public static void reportSendResult(@Nullable ChannelMessage message, @Nullable Result2<ChannelSendResult> result) {
        if (result == null) {
            return;
        }
        // Besides the status fields, the per-channel outcomes of the send are attached as JSON
        // through resultToJson, which gives "{}" when the result carries no data.
        reportTrace(ChannelTraceLogs.buildSendMessageMgrResult(
                traceIdOf(message),
                messageIdOf(message),
                msgTypeName(message),
                Result2.isSuccess(result) ? "success" : "fail",
                "" + result.getCode(),
                result.getMessage() != null ? result.getMessage() : "",
                "" + result.getSubCode(),
                result.getSubMessage() != null ? result.getSubMessage() : "",
                resultToJson(result.getData())));
    }

    // ---------- strategy ----------

    /**
     * 渠道选择结果。
     *
     * @param traceId  链路 id
     * @param sender   发送方信息
     * @param receiver 接收方信息
     * @param channels 渠道列表
     */
    public static void reportChannelDiscovery(@Nullable String traceId, @Nullable DeviceInfoSource sender,
                                               @Nullable DeviceInfoSource receiver,
                                               @Nullable String extra,
                                               @Nullable List<FindChannelInfo> channels) {
        // Channel names are joined with commas after null or empty names are dropped, e.g. names
        // "a", null, "b" give "a,b"; a null list gives an empty string.
        reportTrace(ChannelStrategyTrace.buildChannelsResult(
                traceId != null ? traceId : "",
                deviceIdOf(sender),
                deviceIdOf(receiver),
                extra == null ? "" : extra,
                channels != null ? channels.stream().map(FindChannelInfo::getChannelTypeName)
                        .filter(ChannelTraceReporter::isNotEmpty)
                        .collect(Collectors.joining(",")) : ""));
    }

    /**
     * 通道策略未初始化。
     *
     * @param traceId 链路 id
     */
    public static void reportDiscoveryStart(@Nullable String traceId) {
        // Only the trace id is reported, empty when null.
        reportTrace(ChannelStrategyTrace.buildNotInitialized(traceId != null ? traceId : ""));
    }

    /**
     * 通道连通性检测请求。
     *
     * @param traceId  链路 id
     * @param sender   发送方信息
     * @param receiver 接收方信息
     */
    public static void reportDeviceLink(@Nullable String traceId, @Nullable DeviceInfoSource sender,
                                         @Nullable DeviceInfoSource receiver) {
        reportTrace(ChannelStrategyTrace.buildServerRequest(
                traceId != null ? traceId : "",
                deviceIdOf(sender),
                deviceIdOf(receiver)));
    }

    /**
     * 通道连通性检测结果。
     *
     * @param traceId  链路 id
     * @param sender   发送方信息
     * @param receiver 接收方信息
     * @param action   success/fail
     * @param errorCode 错误码，为空时为 "0"
     * @param response 服务端错误信息
     */
    public static void reportDeviceLinkResult(@Nullable String traceId, @Nullable DeviceInfoSource sender,
                                              @Nullable DeviceInfoSource receiver, @Nullable String action,
                                              @Nullable String errorCode, @Nullable Result2 response) {
        // A null errorCode is reported as "0", not empty, and every response-derived field is
        // empty when response is null, so a missing response still produces an entry, unlike the
        // reporters that return early.
        reportTrace(ChannelStrategyTrace.buildServerResult(
                traceId != null ? traceId : "",
                deviceIdOf(sender),
                deviceIdOf(receiver),
                action == null ? "fail" : action,
                errorCode == null ? "0" : errorCode,
                response != null ? "" + response.getCode() : "",
                response != null && response.getMessage() != null ? response.getMessage() : "",
                response != null ? "" + response.getSubCode() : "",
                response != null && response.getSubMessage() != null ? response.getSubMessage() : ""));
    }

    // ---------- Trace upload helper ----------

    /**
     * 上报 trace，上报失败时忽略。
     */
    public static void reportTrace(@Nullable Map<String, String> trace) {
        // A builder result that is null or empty is dropped without touching the trace manager.
        if (trace == null || trace.isEmpty()) {
            return;
        }
        // Any exception from getting the manager or uploading is swallowed, so tracing never
        // interrupts the send or receive path that called it.
        try {
            FindTraceManager traceManager = FindTraceManager.Companion.getInstance();
            // With no manager instance the event is not uploaded and nothing is retried.
            if (traceManager != null) {
                traceManager.upload(trace);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Used as the stream filter in reportChannelDiscovery.
     */
    private static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static String channelTypeOf(@Nullable ChannelMessage message) {
        return channelTypeName(message != null ? message.getFromChannel() : null);
    }

    /**
     * Both a null type and a type whose name is null map to an empty string.
     */
    public static String channelTypeName(@Nullable FindChannelType channelType) {
        if (channelType == null || channelType.getName() == null) {
            return "";
        }
        return channelType.getName();
    }

    /**
     * Walks source, device info and device id, returning an empty string if any link in that chain
     * is null.
     */
    public static String deviceIdOf(@Nullable DeviceInfoSource source) {
        if (source == null || source.getDeviceInfo() == null || source.getDeviceInfo().getDeviceId() == null) {
            return "";
        }
        return source.getDeviceInfo().getDeviceId();
    }

    public static String traceIdOf(@Nullable ChannelMessage message) {
        return message == null || message.getTraceId() == null ? "" : message.getTraceId();
    }

    public static String messageIdOf(@Nullable ChannelMessage message) {
        return message == null || message.getMessageId() == null ? "" : message.getMessageId();
    }

    /**
     * Same chain rule as deviceIdOf: a null message, type or name gives an empty string.
     */
    public static String msgTypeName(@Nullable ChannelMessage message) {
        if (message == null || message.getMsgType() == null || message.getMsgType().getName() == null) {
            return "";
        }
        return message.getMsgType().getName();
    }

    /**
     * Serialises the per-channel map of a send result, keyed by channel type name, with each value
     * being that channel's Result2 error object rather than its status.
     */
    public static String resultToJson(@Nullable ChannelSendResult result) {
        if (result == null) {
            return "{}";
        }
        Map<?, ?> map = result.getChannelSendResult();
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        try {
            // Keys are cast to FindChannelType and values to Result2; if two keys give the same
            // name, such as a null key and a type with a null name both giving "", the first entry
            // is kept, and LinkedHashMap keeps the source iteration order.
            Map<String, Object> serializable = map.entrySet().stream().collect(Collectors.toMap(
                    entry -> entry.getKey() == null || ((FindChannelType) entry.getKey()).getName() == null
                            ? "" : ((FindChannelType) entry.getKey()).getName(),
                    entry -> entry.getValue() == null ? "" : ((Result2<?>) entry.getValue()).getError(),
                    (first, second) -> first,
                    LinkedHashMap::new));
            return JsonUtil2.toJsonString(serializable);
        } catch (Exception e) {
            // A failed cast or serialisation returns a non-JSON text holding the exception message
            // instead of throwing.
            return "{buildChannelSendResultJson e = " + e.getMessage() + " }";
        }
    }

    /**
     * Opens the channel-send pair; BaseChannel calls it just before dispatch.
     */
    public static void reportChannelStart(@Nullable ChannelMessage message, @Nullable FindChannelType channelType) {
        reportTrace(ChannelTraceLogs.buildChannelSendEntry(
                traceIdOf(message),
                channelTypeName(channelType),
                messageIdOf(message),
                msgTypeName(message)));
    }

    /**
     * BaseChannel calls this from its listener wrapper, so it runs when the concrete channel
     * reports back; a null response reports nothing.
     */
    public static void reportChannelResult(@Nullable ChannelMessage message,
                                           @Nullable FindChannelType channelType,
                                           @Nullable Result2 response) {
        if (response == null) {
            return;
        }
        reportTrace(ChannelTraceLogs.buildChannelSendResult(
                traceIdOf(message),
                channelTypeName(channelType),
                messageIdOf(message),
                msgTypeName(message),
                Result2.isSuccess(response) ? "success" : "fail",
                "" + response.getCode(),
                response.getMessage() != null ? response.getMessage() : "",
                "" + response.getSubCode(),
                response.getSubMessage() != null ? response.getSubMessage() : ""));
    }

    /**
     * Connect-check entry, keyed by the receiver's device id rather than the message id;
     * BaseChannel reports it before checkAndSend.
     */
    public static void reportReceiveStart(@Nullable ChannelMessage message, @Nullable FindChannelType channelType) {
        reportTrace(ChannelTraceLogs.buildConnectCheckEntry(
                traceIdOf(message),
                channelTypeName(channelType),
                receiverDeviceId(message)));
    }

    /**
     * Its response is the result of checkAndSend, including the failure returned when sender or
     * receiver is null.
     */
    public static void reportReceiveResult(@Nullable ChannelMessage message,
                                           @Nullable FindChannelType channelType,
                                           @Nullable Result2 response) {
        if (response == null) {
            return;
        }
        reportTrace(ChannelTraceLogs.buildConnectCheckResult(
                traceIdOf(message),
                channelTypeName(channelType),
                receiverDeviceId(message),
                Result2.isSuccess(response) ? "success" : "fail",
                "" + response.getCode(),
                response.getMessage() != null ? response.getMessage() : "",
                "" + response.getSubCode(),
                response.getSubMessage() != null ? response.getSubMessage() : ""));
    }

    /**
     * Opens the connect pair, which BaseChannel reaches only when the connect check is not a
     * success.
     */
    public static void reportAckStart(@Nullable ChannelMessage message, @Nullable FindChannelType channelType) {
        reportTrace(ChannelTraceLogs.buildConnectEntry(
                traceIdOf(message),
                channelTypeName(channelType),
                receiverDeviceId(message)));
    }

    /**
     * Reported for both outcomes of sendCommand; on failure BaseChannel then passes an error to
     * the listener and skips dispatch.
     */
    public static void reportAckResult(@Nullable ChannelMessage message,
                                       @Nullable FindChannelType channelType,
                                       @Nullable Result2 response) {
        if (response == null) {
            return;
        }
        reportTrace(ChannelTraceLogs.buildConnectResult(
                traceIdOf(message),
                channelTypeName(channelType),
                receiverDeviceId(message),
                Result2.isSuccess(response) ? "success" : "fail",
                "" + response.getCode(),
                response.getMessage() != null ? response.getMessage() : "",
                "" + response.getSubCode(),
                response.getSubMessage() != null ? response.getSubMessage() : ""));
    }

    /**
     * A null message or receiver gives an empty string; deviceIdOf handles the deeper nulls.
     */
    public static String receiverDeviceId(@Nullable ChannelMessage message) {
        return message == null || message.getReceiver() == null ? "" : deviceIdOf(message.getReceiver());
    }

    // ---------- sms ----------

    /**
     * 收到短信。
     *
     * @param traceId traceId
     */
    public static void reportSmsStart(String traceId) {
        // Unlike most reporters here, traceId goes to the builder as is, without the null-to-empty
        // fallback.
        reportTrace(ChannelTraceLogs.buildReceiveEntry(traceId, FindChannelType.SMS.getName(), ""));
    }

    /**
     * 短信处理结果。
     *
     * @param result 短信回调结果
     * @param addr   发送地址
     * @param traceId traceId
     */
    public static void reportSmsResult(@NonNull Result2 result, String addr, String traceId) {
        // A null result reports nothing.
        if (result == null) {
            return;
        }
        // The sending address is the only extra field, empty when null.
        Map<String, String> data = new HashMap<>();
        data.put("addr", addr == null ? "" : addr);
        // The action slot carries the result code as text instead of "success" or "fail", so the
        // same text appears in both the action and code fields of SMS result entries.
        String actionResult = "" + result.getCode();
        reportTrace(ChannelTraceLogs.buildReceiveResult(
                traceId != null ? traceId : "",
                FindChannelType.SMS.getName(),
                actionResult,
                JsonUtil2.toJsonString(data),
                "" + result.getCode(),
                result.getMessage() != null ? result.getMessage() : "",
                "" + result.getSubCode(),
                result.getSubMessage() != null ? result.getSubMessage() : ""));
    }

    /**
     * 短信打点。
     *
     * @param msgKey key
     * @param msgVal val
     */
    public static void reportSuccessEvent(String msgKey, String msgVal) {
        // Null key and value become empty strings; reportFailureEvent differs only in the builder
        // it uses.
        reportTrace(SmsTraceLogs.buildSmsRecv(msgKey == null ? "" : msgKey, msgVal == null ? "" : msgVal));
    }

    /**
     * 短信打点。
     *
     * @param msgKey key
     * @param msgVal val
     */
    public static void reportFailureEvent(String msgKey, String msgVal) {
        reportTrace(SmsTraceLogs.buildSmsRecvFromFind(msgKey == null ? "" : msgKey, msgVal == null ? "" : msgVal));
    }

    // ---------- watch ----------

    /**
     * 收到手表数据。
     *
     * @param traceId traceId
     * @param param   入参
     */
    public static void reportWatchData(@NonNull String traceId, @Nullable String param) {
        // The raw watch parameter is wrapped as a "data" JSON field and sent in the receive
        // entry's extra slot.
        Map<String, String> data = new HashMap<>();
        data.put("data", param == null ? "" : param);
        reportTrace(ChannelTraceLogs.buildReceiveEntry(traceId, FindChannelType.WATCH.getName(), JsonUtil2.toJsonString(data)));
    }

    /**
     * 手表命令解析结果。
     *
     * @param traceId      traceId
     * @param result       结果：success/fail
     * @param errorCode    错误码
     * @param errorMsg     错误信息
     * @param subErrorCode 子错误码
     * @param subErrorMsg  子错误信息
     */
    public static void reportWatchResult(@NonNull String traceId, @Nullable String result,
                                          @Nullable String errorCode, @Nullable String errorMsg,
                                          @Nullable String subErrorCode, @Nullable String subErrorMsg) {
        // A null result is reported as "fail" and the extra-data slot is empty; traceId is passed
        // through without a null check.
        reportTrace(ChannelTraceLogs.buildReceiveResult(
                traceId,
                FindChannelType.WATCH.getName(),
                result == null ? "fail" : result,
                "",
                errorCode != null ? errorCode : "",
                errorMsg != null ? errorMsg : "",
                subErrorCode != null ? subErrorCode : "",
                subErrorMsg != null ? subErrorMsg : ""));
    }

    // ---------- watch state ----------

    /**
     * 手表状态变化。
     *
     * @param traceId traceId
     * @param msgData data
     */
    public static void reportPushEvent(@Nullable String traceId, @Nullable String msgData) {
        // Both arguments default to empty strings, so a state change is reported even without a
        // trace id.
        reportTrace(WatchStateTrace.buildWatchStateChange(
                traceId != null ? traceId : "",
                msgData != null ? msgData : ""));
    }
}
