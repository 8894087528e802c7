/*
 * Result of sending a signal: numeric code, message text and extra values.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * 信令下发返回值
 */
@Keep
public class MsgSendResult {

    public int code;

    public String msg;

    public Map<String, Object> extra;
}
