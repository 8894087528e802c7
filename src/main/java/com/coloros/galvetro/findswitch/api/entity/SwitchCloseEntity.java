package com.coloros.galvetro.findswitch.api.entity;

import androidx.annotation.Keep;

/**
 * 关闭失联定位使用的切换请求对象，会写入traceId
 */
@Keep
public class SwitchCloseEntity {
    String scene;
    String fromPackage;
    String traceId;
    /**
     * This is only set when a UserDeviceClose factory succeeded. A failed factory result leaves it
     * null.
     */
    UserDeviceClose userDeviceClose;

    /**
     * Get from package string.
     *
     * @return the string
     */
    public String getFromPackage() {
        return fromPackage;
    }

    /**
     * Gets scene.
     *
     * @return the scene
     */
    public String getScene() {
        return scene;
    }

    /**
     * Gets trace id.
     *
     * @return the trace id
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * Gets user device close.
     *
     * @return the user device close
     */
    public UserDeviceClose getUserDeviceClose() {
        return userDeviceClose;
    }

    /**
     * Sets from package.
     *
     * @param fromPackage the from package
     */
    public void setFromPackage(String fromPackage) {
        this.fromPackage = fromPackage;
    }

    /**
     * Sets scene.
     *
     * @param scene the scene
     */
    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Sets trace id.
     *
     * @param traceId the trace id
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Sets user device close.
     *
     * @param userDeviceClose the user device close
     */
    public void setUserDeviceClose(UserDeviceClose userDeviceClose) {
        this.userDeviceClose = userDeviceClose;
    }
}
