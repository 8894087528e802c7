package com.coloros.galvetro.findswitch.core.calibrate.cleanup.bean;

import androidx.annotation.Keep;

/**
 * 获取失联脏数据搜集相关数据响应体
 */
@Keep
public class FindDowngradeStatusResponse {

    /**
     * The Status.
     */
    public boolean status;
}
