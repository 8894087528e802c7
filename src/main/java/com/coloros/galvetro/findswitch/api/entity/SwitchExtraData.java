package com.coloros.galvetro.findswitch.api.entity;

import androidx.annotation.Keep;

/**
 * The type Switch extra data.
 */
@Keep
public class SwitchExtraData {
    /**
     * The fields are public as well as having accessors. Direct writes and setters change the same
     * value, and null is accepted for every field.
     */
    public String fromPackage;
    public String scene;
    public String traceId;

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
