package com.coloros.galvetro.findswitch.api.entity;

import androidx.annotation.Keep;

/**
 * 开启失联定位使用的切换请求对象，会写入traceId
 */
@Keep
public class SwitchOpenEntity {
    /**
     * These are package-private fields with no defaults, so each one is null until set. There is
     * no nested device object, unlike SwitchCloseEntity.
     */
    String scene;
    String fromPackage;
    String traceId;

    /**
     * Gets from package.
     *
     * @return the from package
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
}
