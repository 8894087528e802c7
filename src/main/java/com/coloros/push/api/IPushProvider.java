package com.coloros.push.api;

import com.alibaba.android.arouter.facade.template.IProvider;

import push.PushHandler;

/**
 * The push module's ARouter provider interface (/find_push_manager/api), written from its
 * implementation app.tracking2.FindPushProvider.
 */
public interface IPushProvider extends IProvider {

    String getPushRegisterId();

    void registerPushHandler(PushHandler executor);
}
