package com.coloros.galvetro.findswitch.core.process.api.bean;

import androidx.annotation.Keep;

/**
 *  管理后台提供给sdk的关闭接口第二次请求对象
 */
@Keep
public class CloseStep2Request {
    /**
     * The Pre token.
     */
    public String preToken;

    /**
     * The Device id.
     */
    public String deviceId;
    /**
     * The Try times.
     */
    public int tryTimes;
    /**
     * The Close scene.
     */
    public String closeScene;

    /**
     * Instantiates a new Close step 2 request.
     *
     * @param preToken   the pre token
     * @param deviceId   the device id
     * @param tryTimes   the try times
     * @param closeScene the close scene
     */
    public CloseStep2Request(String preToken, String deviceId, int tryTimes, String closeScene) {
        // tryTimes is stored unchecked, so zero or negative values pass through. preToken matches
        // the field name that CloseStep1Response returns.
        this.preToken = preToken;
        this.deviceId = deviceId;
        this.tryTimes = tryTimes;
        this.closeScene = closeScene;
    }
}
