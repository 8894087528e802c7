package com.coloros.galvetro.findswitch.core.process.api.bean;

import androidx.annotation.Keep;

/**
 *  管理后台提供给sdk的打开接口第二次请求对象
 */
@Keep
public class OpenStep2Request {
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
     * Instantiates a new Open step 2 request.
     *
     * @param preToken the pre token
     * @param deviceId the device id
     * @param tryTimes the try times
     */
    public OpenStep2Request(String preToken, String deviceId, int tryTimes) {
        // tryTimes is stored unchecked. Unlike CloseStep2Request, there is no scene field.
        this.preToken = preToken;
        this.deviceId = deviceId;
        this.tryTimes = tryTimes;
    }
}
