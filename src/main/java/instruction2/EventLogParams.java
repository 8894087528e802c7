/*
 * Builds the key-value maps sent with tracking events, with one static factory per event. Each
 * factory writes a fixed log_tag and event_id, then puts each argument under a fixed key, and
 * returns the map read-only. No state is shared between calls: every call fills its own new
 * HashMap, so one returned map never affects another. There are two groups of events. Retry-alarm
 * and stop-ring events use literal numeric tags. The send, execute, dispatch, check, parse and
 * report events all use the "find_instruction" tag and share most of their keys (channel_type,
 * dispatch_scene, retry_task_from, result, the four error keys and track_id).
 */
package instruction2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static factories and no fields, so there is nothing to set up before calling them and
 * the methods can be called in any order.
 */
public class EventLogParams {

    /**
     * Returns seven entries: the two fixed tags plus the five arguments. The alarm_id key is also
     * written by cancelRetryAlarmParams and retryTaskParams, so all three alarm events carry the
     * alarm under the same key name.
     */
    @NonNull
    public static Map<String, String> setRetryAlarmParams(
            @NonNull String alarmId, @NonNull String alarmFrom,
            @NonNull String instructType, @NonNull String alarmDelayTime,
            @NonNull String retryCount) {
        // The capacity is only a sizing hint for the table. Adding a key later changes no
        // behaviour here, because the map grows as needed.
        Map<String, String> params = new HashMap<>(7);
        // Caller values go only under the keys below and never under log_tag or event_id. These
        // two literals therefore cannot be overwritten by an argument, since each key is put
        // exactly once.
        params.put("log_tag", "2024");
        params.put("event_id", "find_set_instruct_retry_alarm");
        // @NonNull is only an annotation. A null argument would still be stored here, because
        // HashMap accepts null values.
        params.put("alarm_id", alarmId);
        params.put("alarm_from", alarmFrom);
        params.put("instruct_type", instructType);
        params.put("alarm_delay_time", alarmDelayTime); // 告警延时时间
        params.put("retry_count", retryCount);
        // Any put or remove on the returned wrapper throws UnsupportedOperationException. The
        // wrapper is a view over params, but params is never reachable outside this method, so the
        // returned content cannot change afterwards.
        return Collections.unmodifiableMap(params);
    }

    /**
     * 创建取消告警的参数
     *
     * @param alarmId 告警ID
     * @param cancel  取消类型
     * @return 参数映射表
     */
    @NonNull
    public static Map<String, String> cancelRetryAlarmParams(
            @NonNull String alarmId, @NonNull String cancel
    ) {
        // Builds four entries. The cancel argument is stored under the key cancel_type, so readers
        // of this event must look it up by that name and not by the parameter name.
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "find_cancel_instruct_retry_alarm");
        params.put("alarm_id", alarmId);
        params.put("cancel_type", cancel); // 取消类型
        return Collections.unmodifiableMap(params);
    }

    /**
     * 创建重试任务的参数
     *
     * @param taskFrom ：重试任务来源
     * @param alarmId ：重试任务id
     * @param isExecuted ：重试任务执行结果
     * @param taskNotExecutedType ：重试任务未执行类型
     * @return 参数映射表
     */
    @NonNull
    public static Map<String, String> retryTaskParams(
            @NonNull String taskFrom, @NonNull String alarmId,
            @NonNull String isExecuted, @NonNull String taskNotExecutedType) {
        // Builds six entries. The value documented as the task id is written under alarm_id, the
        // same key the alarm set and cancel events use. taskNotExecutedType is stored under
        // not_executed_type, and isExecuted is passed through as a string, so the caller chooses
        // its spelling.
        Map<String, String> params = new HashMap<>(6);
        params.put("log_tag", "2024");
        params.put("event_id", "find_instruct_retry_task");
        params.put("task_from", taskFrom); // 任务来源
        params.put("alarm_id", alarmId); // 任务id
        params.put("is_executed", isExecuted); // 任务是否被执行
        params.put("not_executed_type", taskNotExecutedType); // 任务未执行类型
        return Collections.unmodifiableMap(params);
    }


    /**
     * 创建停止响铃相关参数
     *
     * @param resultType 结果类型
     * @return 参数集合
     */
    @NonNull
    public static Map<String, String> stopRingParams(@NonNull String resultType) {
        // Only resultType varies between calls: type and event_result are fixed literals ("view"
        // and "empty"). The key is spelled resultType in camel case, unlike the other keys in this
        // class, and consumers must match it exactly.
        Map<String, String> params = new HashMap<>(5);
        params.put("log_tag", "2022");                // 日志标签
        params.put("event_id", "stop_ring");          // 事件ID
        params.put("type", "view");                   // 类型
        params.put("event_result", "empty");          // 事件结果
        params.put("resultType", resultType);         // 结果类型
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> sendInstructionParams(
            @NonNull String instructionType, @NonNull String instructionContent, @NonNull String receiverDeviceType,
            @NonNull String receiverDeviceId, @NonNull String trackId
    ) {
        // This is the start event of a send. sendInstructionResultParams repeats these same five
        // caller keys and adds result plus the four error keys, so both events for one send carry
        // identical identifying fields when given the same arguments.
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_send_instruction");
        params.put("instruction_type", instructionType);
        params.put("instruction_content", instructionContent);
        params.put("receiver_device_type", receiverDeviceType);
        params.put("receiver_device_id", receiverDeviceId);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> sendInstructionResultParams(
            @NonNull String instructionType, @NonNull String instructionContent, @NonNull String receiverDeviceType,
            @NonNull String receiverDeviceId, @NonNull String result, @NonNull String errorCode,
            @NonNull String errorMessage, @NonNull String subErrorCode, @NonNull String subErrorMessage,
            @NonNull String trackId
    ) {
        // Builds twelve entries: the seven of sendInstructionParams plus result, err_code,
        // err_msg, sub_err_code and sub_err_msg. Error codes arrive already as strings, so their
        // formatting is decided by the caller.
        Map<String, String> params = new HashMap<>(12);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_send_instruction_result");
        params.put("instruction_type", instructionType);
        params.put("instruction_content", instructionContent);
        params.put("receiver_device_type", receiverDeviceType);
        params.put("receiver_device_id", receiverDeviceId);
        params.put("result", result);
        params.put("err_code", errorCode);
        params.put("err_msg", errorMessage);
        params.put("sub_err_code", subErrorCode);
        params.put("sub_err_msg", subErrorMessage);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> executeStartedParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String retryTaskFrom,
            @NonNull String trackId) {
        // final only stops the local variable from being reassigned; the map is still filled
        // below. This is the start event paired with executeResultParams, which keeps these five
        // caller keys.
        final Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_execute_started");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> executeResultParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String retryTaskFrom,
            @NonNull String content, @NonNull String result,
            @NonNull String errorCode, @NonNull String errorMessage,
            @NonNull String subErrorCode, @NonNull String subErrorMessage,
            @NonNull String trackId) {
        // Builds thirteen entries: the executeStartedParams keys plus content, result and the four
        // error keys. content is the only key here that eventResultParams does not also write.
        final Map<String, String> params = new HashMap<>(13);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_execute_result");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("content", content);
        params.put("result", result);
        params.put("err_code", errorCode);
        params.put("err_msg", errorMessage);
        params.put("sub_err_code", subErrorCode);
        params.put("sub_err_msg", subErrorMessage);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> startedParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String retryTaskFrom,
            @NonNull String trackId) {
        // Has the same arguments and keys as executeStartedParams. Only the event_id differs, so
        // choosing one factory over the other changes just the event name that is recorded.
        final Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_event_started");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> eventResultParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String retryTaskFrom,
            @NonNull String result, @NonNull String errorCode,
            @NonNull String errorMessage, @NonNull String subErrorCode,
            @NonNull String subErrorMessage, @NonNull String trackId) {
        // Builds twelve entries. This is executeResultParams without content, under its own
        // event_id.
        final Map<String, String> params = new HashMap<>(12);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_event_result");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("result", result);
        params.put("err_code", errorCode);
        params.put("err_msg", errorMessage);
        params.put("sub_err_code", subErrorCode);
        params.put("sub_err_msg", subErrorMessage);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> executeStartedWithStateParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String instructionState,
            @NonNull String retryTaskFrom, @NonNull String trackId) {
        // Builds eight entries: the executeStartedParams keys plus instruction_state. Its event_id
        // contains an extra event_ segment compared with find_instruction_execute_started, so the
        // two start events stay distinct.
        final Map<String, String> params = new HashMap<>(8);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_event_execute_started");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("instruction_state", instructionState);
        params.put("retry_task_from", retryTaskFrom);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> dispatchResultParams(
            @NonNull String messageType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String retryTaskFrom,
            @NonNull String result, @NonNull String errorCode,
            @NonNull String errorMessage, @NonNull String subErrorCode,
            @NonNull String subErrorMessage, @NonNull String trackId) {
        // The first argument is stored under msg_type instead of request_instruction_type. This
        // event therefore carries no request_instruction_type key, unlike the other
        // find_instruction result events.
        final Map<String, String> params = new HashMap<>(12);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_event_dispatch_result");
        params.put("msg_type", messageType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("result", result);
        params.put("err_code", errorCode);
        params.put("err_msg", errorMessage);
        params.put("sub_err_code", subErrorCode);
        params.put("sub_err_msg", subErrorMessage);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> checkValidResultParams(
            @NonNull String requestInstructionType, @NonNull String parseInstructionType,
            @NonNull String channelType, @NonNull String dispatchScene,
            @NonNull String retryTaskFrom, @NonNull String result,
            @NonNull String errorCode, @NonNull String errorMessage,
            @NonNull String subErrorCode, @NonNull String subErrorMessage,
            @NonNull String trackId) {
        // Builds thirteen entries. This is the only event that holds both request_instruction_type
        // and parse_instruction_type, so the requested type and the parsed type appear side by
        // side; the remaining keys match eventResultParams.
        final Map<String, String> params = new HashMap<>(13);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_check_valid_result");
        params.put("request_instruction_type", requestInstructionType);
        params.put("parse_instruction_type", parseInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("result", result);
        params.put("err_code", errorCode);
        params.put("err_msg", errorMessage);
        params.put("sub_err_code", subErrorCode);
        params.put("sub_err_msg", subErrorMessage);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> parseStartedParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String instructionContent,
            @NonNull String retryTaskFrom, @NonNull String trackId) {
        // Adds instruction_content to the usual started keys. parseResultParams writes the same
        // content key together with result and the four error keys.
        final Map<String, String> params = new HashMap<>(8);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_parse_started");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("instruction_content", instructionContent);
        params.put("retry_task_from", retryTaskFrom);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> parseResultParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String instructionContent,
            @NonNull String retryTaskFrom, @NonNull String result,
            @NonNull String errorCode, @NonNull String errorMessage,
            @NonNull String subErrorCode, @NonNull String subErrorMessage,
            @NonNull String trackId) {
        // Builds thirteen entries: every key of parseStartedParams plus result, err_code, err_msg,
        // sub_err_code and sub_err_msg.
        final Map<String, String> params = new HashMap<>(13);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_parse_result");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("instruction_content", instructionContent);
        params.put("retry_task_from", retryTaskFrom);
        params.put("result", result);
        params.put("err_code", errorCode);
        params.put("err_msg", errorMessage);
        params.put("sub_err_code", subErrorCode);
        params.put("sub_err_msg", subErrorMessage);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    /**
     * 构建 reportExecuteResult 结束事件参数
     */
    @NonNull
    public static Map<String, String> reportExecuteResultParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String retryTaskFrom,
            @NonNull String executeResult, @NonNull String result,
            @NonNull String errorCode, @NonNull String errorMessage,
            @NonNull String subErrorCode, @NonNull String subErrorMessage,
            @NonNull String trackId) {

        // Builds thirteen entries. execute_result and result are separate keys, so the reported
        // execution outcome and the event's own result are stored independently.
        final Map<String, String> params = new HashMap<>(13);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_report_execute_result");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("execute_result", executeResult);
        params.put("result", result);
        params.put("err_code", errorCode);
        params.put("err_msg", errorMessage);
        params.put("sub_err_code", subErrorCode);
        params.put("sub_err_msg", subErrorMessage);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }

    /**
     * 构建 reportExecuteStarted 开始事件参数
     */
    @NonNull
    public static Map<String, String> reportExecuteStartedParams(
            @NonNull String requestInstructionType, @NonNull String channelType,
            @NonNull String dispatchScene, @NonNull String retryTaskFrom,
            @NonNull String executeResult, @NonNull String trackId) {

        // Unlike the other started events, this one already carries execute_result. That key and
        // the five identifying keys are written the same way as in reportExecuteResultParams.
        final Map<String, String> params = new HashMap<>(8);
        params.put("log_tag", "find_instruction");
        params.put("event_id", "find_instruction_report_execute_started");
        params.put("request_instruction_type", requestInstructionType);
        params.put("channel_type", channelType);
        params.put("dispatch_scene", dispatchScene);
        params.put("retry_task_from", retryTaskFrom);
        params.put("execute_result", executeResult);
        params.put("track_id", trackId);
        return Collections.unmodifiableMap(params);
    }
}
