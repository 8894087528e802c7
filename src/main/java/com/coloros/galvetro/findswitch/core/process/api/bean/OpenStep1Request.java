package com.coloros.galvetro.findswitch.core.process.api.bean;

import androidx.annotation.Keep;

/**
 *  管理后台提供给sdk的打开接口请求对象
 */
@Keep
public class OpenStep1Request {
    /**
     * The New instruction.
     */
    public String instruction;
    /**
     * The Version.
     */
    public String version;
    /**
     * The Device stage code.
     */
    public String deviceStage;
    /**
     * The Phone number 1.
     */
    public String phoneNumber1;
    /**
     * The Phone number 2.
     */
    public String phoneNumber2;
    /**
     * The Device status.
     */
    public int deviceStatus;
    /**
     * The Lock version.
     */
    public String lockVersion;

    /**
     * The screen lock status.
     */
    public String screenLockStatus;
    /**
     * Instantiates a new Open step 1 request.
     *
     * @param version      the version
     * @param deviceStage  the device stage
     * @param phoneNumber1 the phone number 1
     * @param phoneNumber2 the phone number 2
     * @param deviceStatus the device status
     * @param instruction  the new instuction
     * @param lockVersion the lock version
     * @param screenLockStatus the screen status
     */
    public OpenStep1Request(String instruction, String version, String deviceStage,
            String phoneNumber1, String phoneNumber2, int deviceStatus, String lockVersion, String screenLockStatus) {
        // The argument order is instruction first, unlike the parameter list above. Every argument
        // except deviceStatus is a String, so swapping two string arguments compiles without
        // error.
        this.instruction = instruction;
        this.version = version;
        this.deviceStage = deviceStage;
        this.phoneNumber1 = phoneNumber1;
        this.phoneNumber2 = phoneNumber2;
        // deviceStatus is the only primitive field, so it serializes as 0 when unset, never as
        // null.
        this.deviceStatus = deviceStatus;
        this.lockVersion = lockVersion;
        this.screenLockStatus = screenLockStatus;
    }
}
