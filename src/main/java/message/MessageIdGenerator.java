/*
 * Produces message ids as random UUIDs with the dashes stripped, giving 32 hex characters.
 */
package message;

import java.util.UUID;

/**
 * 消息id生成器
 */
public class MessageIdGenerator {
    /**
     * 生成消息id
     *
     * @return 消息id
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
