package app.channel;

import java.util.Map;

/**
 * Receives a channel's result text, its success flag and optional extra fields.
 */
public interface MessageCallback {
    /**
     * 信道回调业务方
     * @param data 执行结果
     * @param action 是否执行成功
     * @param extras  预留扩展字段
     */
    void onMessage(String data,boolean action, Map<String, Object> extras);
}
