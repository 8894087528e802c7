/*
 * Declares two common-config calls; ARouter creates the implementation and runs its init(Context)
 * once before handing it to callers.
 */
package com.coloros.findmyphone.config.api.commonconfig;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The common config provider ("/find/commonconfig").
 */
public interface IFindCommonConfigProvider extends IProvider {
    void initCommonConfig(Context context);

    void updateCommonConfig(Context context, boolean isImmediately);
}
