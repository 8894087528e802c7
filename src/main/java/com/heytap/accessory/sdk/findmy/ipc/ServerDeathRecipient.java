/*
 * Keeps one process-wide instance that watches a single remote server binder at a time and fans
 * its death out to registered callbacks. linkToDeath stores the first non-null binder it manages
 * to link. Later binders are ignored until binderDied unlinks and clears the field, so the next
 * remote call can link again. Callbacks sit in a CopyOnWriteArrayList, so registering or removing
 * one during a death notification does not disturb the loop that is running.
 */
package com.heytap.accessory.sdk.findmy.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

import java.util.concurrent.CopyOnWriteArrayList;

public class ServerDeathRecipient implements IBinder.DeathRecipient {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile ServerDeathRecipient instance;
    public final String tag= ServerDeathRecipient.class.getSimpleName();
    public final SdkLogger logger = SdkLogger.getDefault(tag);
    public final CopyOnWriteArrayList<DeathRecipientCallback> callbacks;
    /**
     * Binder that is currently linked, or null when none is linked. Both linking and the death
     * handler change it while holding the class lock.
     */
    public IBinder binder;

    public static ServerDeathRecipient getInstance() {
        if (instance == null) {
            synchronized (ServerDeathRecipient.class) {
                if (instance == null) {
                    instance = new ServerDeathRecipient();
                }
            }
        }
        return instance;
    }

    public ServerDeathRecipient() {
        this.callbacks = new CopyOnWriteArrayList<>();
    }

    @Override
    public void binderDied() {
        logger.debug("on server binder died, deathCallbackList: " + callbacks.size());
        // 移除死亡监听
        synchronized (ServerDeathRecipient.class) {
            // Unlinking before clearing lets a later linkToDeath accept a fresh binder.
            binder.unlinkToDeath(this, 0);
            binder = null;
        }
        // Each callback runs on the thread that delivered the death notice, after the binder field
        // has already been cleared.
        for (DeathRecipientCallback callback : callbacks) {
            callback.onServiceDeath();
        }

    }

    public void linkToDeath(IBinder binder) {
        if (binder == null) {
            logger.warning("linkToDeath binder is null.");
            return;
        }
        if (this.binder != null) {
            logger.warning("already has binder death recipient");
            return;
        }
        logger.debug("linkToDeath" + binder);
        synchronized (ServerDeathRecipient.class) {
            try {
                binder.linkToDeath(this, 0);
                // The field is set only after linking succeeds. A RemoteException means the binder
                // is already dead, and the field then stays null.
                this.binder = binder;
            } catch (RemoteException e) {
                logger.error("linkToDeath failed " + e.getMessage());
            }
        }
    }

    /**
     * 注册远程进程死亡回调
     *
     * @param deathCallback 死亡回调
     */
    public void registerDeathRecipientCallback(DeathRecipientCallback deathCallback) {
        logger.debug("registerDeathRecipientCallback");
        // Duplicates are ignored, so each callback fires at most once per death.
        if (callbacks.contains(deathCallback)) {
            logger.warning(deathCallback + " already registerConnectionCloseCallback");
            return;
        }
        callbacks.add(deathCallback);
    }

    /**
     * 反注册远程进程死亡回调
     */
    public void unRegisterDeathRecipientCallback(DeathRecipientCallback deathCallback) {
        logger.debug("registerDeathRecipientCallback");
        // Removing a callback that was never registered only logs an error.
        if (callbacks.contains(deathCallback)) {
            callbacks.remove(deathCallback);
        } else {
            logger.error("unregister Death Callback, but not contains");
        }
    }
}
