/*
 * Builds the field maps uploaded as trace events for the push module. Each method fills a new
 * HashMap with a log tag, an event id and the event's own fields, then returns a read-only view.
 * The tags and ids are fixed constants, so every event of one kind carries the same pair.
 */
package app.push;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息通道事件构造工具类。
 * <p>
 * 提供消息通道模块 trace 事件的构造方法，统一事件字段定义。
 * </p>
 * <p>
 * 事件字段约定：
 * </p>
 * <ul>
 *     <li>log_tag：日志分类标签</li>
 *     <li>event_id：事件唯一标识</li>
 * </ul>
 */
public class PushEventBuilder {

    // --- log_tag 常量 ---
    private static final String LOG_TAG_PUSH = "2024";
    private static final String LOG_TAG_PUSH_ERROR = "push_error";

    // --- event_id 常量 ---
    private static final String EVENT_ID_PUSH_ERROR_DATA = "push_error_data";
    private static final String EVENT_ID_PUSH_MSG_PARSE_ERROR = "push_msg_parse_error";

    // --- 事件字段 key 常量 ---
    private static final String KEY_LOG_TAG = "log_tag";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_EVENT_DETAIL = "event_detail";
    private static final String KEY_TRY_COUNT = "try_count";
    private static final String KEY_CONTENT = "content";

    /**
     * 构造消息通道注册错误事件。
     *
     * @param eventDetail 错误详情
     * @param tryCount    重试次数
     * @return 事件字段 Map（不可变）
     */
    @NonNull
    public static Map<String, String> buildPushErrorEvent(
            @NonNull final String eventDetail,
            @NonNull final String tryCount) {
        // Holds four entries: the log tag, the event id, the error detail and the try count, which
        // FindPushManager passes as its retry count converted to a string.
        final Map<String, String> map = new HashMap<>(4);
        map.put(KEY_LOG_TAG, LOG_TAG_PUSH);
        map.put(KEY_EVENT_ID, EVENT_ID_PUSH_ERROR_DATA);
        map.put(KEY_EVENT_DETAIL, eventDetail);
        map.put(KEY_TRY_COUNT, tryCount);
        // The view throws UnsupportedOperationException on any change, and the backing map is
        // local, so nothing else can modify it.
        return Collections.unmodifiableMap(map);
    }

    /**
     * 构造消息通道消息解析错误事件。
     *
     * @param content 消息内容
     * @return 事件字段 Map（不可变）
     */
    @NonNull
    public static Map<String, String> buildMessageParseErrorEvent(
            @NonNull final String content) {
        // Parse errors use their own log tag and event id, and carry the raw message content
        // instead of a try count.
        final Map<String, String> map = new HashMap<>(3);
        map.put(KEY_LOG_TAG, LOG_TAG_PUSH_ERROR);
        map.put(KEY_EVENT_ID, EVENT_ID_PUSH_MSG_PARSE_ERROR);
        map.put(KEY_CONTENT, content);
        return Collections.unmodifiableMap(map);
    }
}
