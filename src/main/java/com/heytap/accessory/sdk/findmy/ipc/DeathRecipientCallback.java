/*
 * Listener that ServerDeathRecipient notifies once per registration when the linked server binder
 * dies.
 */
package com.heytap.accessory.sdk.findmy.ipc;

public interface DeathRecipientCallback {

    /**
     * 远程service进程Binder死亡回调
     * 当远程Binder死亡时，会调用此方法
     */
    void onServiceDeath();
}
