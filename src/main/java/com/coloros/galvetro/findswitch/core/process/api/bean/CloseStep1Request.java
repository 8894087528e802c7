package com.coloros.galvetro.findswitch.core.process.api.bean;

import androidx.annotation.Keep;

/**
 *  管理后台提供给sdk的关闭接口请求对象
 */
@Keep
public class CloseStep1Request {
    /**
     * The Rpmb data.
     */
    public String rpmbData;
    /**
     * The Version.
     */
    public String version;
    /**
     * The Close scene.
     */
    public String closeScene;

    /**
     * Gets close scene.
     *
     * @return the close scene
     */
    public String getCloseScene() {
        // There is no constructor, so all three fields start null. The public fields and these
        // accessors share the same storage.
        return closeScene;
    }

    /**
     * Gets rpmb data.
     *
     * @return the rpmb data
     */
    public String getRpmbData() {
        return rpmbData;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets close scene.
     *
     * @param closeScene the close scene
     */
    public void setCloseScene(String closeScene) {
        // Stored as given, with no validation. A null or empty scene is kept as is.
        this.closeScene = closeScene;
    }

    /**
     * Sets rpmb data.
     *
     * @param rpmbData the rpmb data
     */
    public void setRpmbData(String rpmbData) {
        this.rpmbData = rpmbData;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
