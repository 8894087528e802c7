package com.coloros.push.api;

/**
 * The push message types the app handles (written from its callers: each handler's getName()
 * returns its type, which FindPushManager matches against PushEntity.pushType).
 */
public enum FindPushType {
    INSTRUCTION("INSTRUCTION"),
    CUSTOM_MSG("CUSTOM_MSG"),
    FORWARD_PUSH("FORWARD_PUSH"),
    LOG_UPLOAD("LOG_UPLOAD"),
    NOTIFICATION("NOTIFICATION"),
    QUERY_LOCK("QUERY_LOCK"),
    VERIFY_LOCK("VERIFY_LOCK");

    public final String type;

    FindPushType(String type) {
        this.type = type;
    }
}
