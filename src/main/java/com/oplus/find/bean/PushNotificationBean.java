package com.oplus.find.bean;

import androidx.annotation.Keep;

/**
 * 推送通知实体类。
 *
 */
@Keep
public class PushNotificationBean {
    /**
     * 蓝牙Id。
     */
    public String bluetoothId;

    /**
     * 通知内容。
     */
    public String content;
}
