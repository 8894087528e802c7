package com.coloros.findmyphone.api.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 设备信息接口
 *
 */
public interface IDeviceInfoProvider extends IProvider {

    /**
     * 初始化设备信息
     *
     * @param context 上下文信息
     */
    void initDeviceInfo(Context context);

    /**
     * 获取设备Id
     *
     * @param context 上下文信息
     * @return 设备ID
     */
    String getDeviceId(Context context);
}
