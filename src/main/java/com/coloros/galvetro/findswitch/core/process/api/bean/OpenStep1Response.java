package com.coloros.galvetro.findswitch.core.process.api.bean;

import androidx.annotation.Keep;

/**
 *  管理后台提供给sdk的打开接口响应对象
 */
@Keep
public class OpenStep1Response {

    /**
     * The Rpmb data.
     */
    public String rpmbData;
    /**
     * The Pre token.
     */
    public String preToken;
}
