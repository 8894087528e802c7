/*
 * Pairs a device identifier with a call type from the CALL_TYPE_* constants. Equality and hash
 * code are both built from these two fields, so the two methods agree.
 */
package com.oplus.find.ble.bean;

import androidx.annotation.Keep;

import java.util.Objects;

/**
 * 配置列表中目标数据对应的实体类对象。
 *
 */
@Keep
public class FindMyThingBean {
    /**
     * 设备标识。
     */
    private String device;

    /**
     * 呼叫类型，取值见CALL_TYPE_*常量。
     */
    private int callType;

    /**
     * 呼叫类型：断开连接。
     */
    public static final int CALL_TYPE_DISCONNECTED = 1;

    /**
     * 呼叫类型：可连接。
     */
    public static final int CALL_TYPE_CONNECTABLE = 2;

    /**
     * 呼叫类型：可连接及断开连接。
     */
    public static final int CALL_TYPE_CONNECTABLE_AND_DISCONNECTED = 3;

    /**
     * callType is stored unchecked, so any int is accepted, not only 1 to 3.
     */
    public FindMyThingBean(String device, int callType) {
        this.device = device;
        this.callType = callType;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FindMyThingBean)) {
            return false;
        }
        FindMyThingBean thingBean = (FindMyThingBean) object;
        // Objects.equals makes two beans with a null device match. The instanceof check also
        // admits subclasses and rejects null.
        return callType == thingBean.callType && Objects.equals(device, thingBean.device);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device, callType);
    }

    @Override
    public String toString() {
        return "FindMyThingBean{" + "device='" + device + '\'' + ", callType=" + callType + '}';
    }
}
