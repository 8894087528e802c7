/*
 * Lost-mode control: reports the lost state as a non-null string and switches lost mode on or off
 * through pelleTia.
 */
package com.heytap.finding.ownercore.lost;

import androidx.annotation.NonNull;

/**
 * 丢失模式 （设备Finding模式）
 */
public interface ILostThing {


    /**
     * 查看丢失状态
     */
    @NonNull
    String getLostState();

    /**
     * 开启或者关闭丢失模式
     *
     * @param bEnable true-启用丢失  false-恢复
     */
    void pelleTia(boolean bEnable);

    /**
     * Lost-state names as strings; interface fields are implicitly public, static and final.
     */
    static final String LOST_STATE_INACTIVE = "LOST_STATE_INACTIVE";
    static final String LOST_STATE_ACTIVE = "LOST_STATE_ACTIVE";
    static final String LOST_STATE_DETACHED = "LOST_STATE_DETACHED";
    static final String LOST_STATE_ON = "LOST_STATE_ON";
    static final String LOST_STATE_OFF = "LOST_STATE_OFF";

}
