/*
 * Registers each subclass instance with ProcessManager when created and removes it when destroyed,
 * before calling through to Service.
 */
package com.oplus.findmyphone.service;

import android.app.Service;

import process.ProcessManager;

public abstract class BaseService extends Service {


    @Override
    public void onCreate() {
        ProcessManager.addRunningService(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ProcessManager.deleteRunningService(this);
        super.onDestroy();
    }
}
