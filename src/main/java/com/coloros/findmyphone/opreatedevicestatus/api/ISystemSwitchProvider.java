/*
 * ARouter service contract for setting, querying and reading the state of system switches. Each
 * call takes a Context and returns its outcome wrapped in Result2.
 */
package com.coloros.findmyphone.opreatedevicestatus.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import systemswitch.SwitchOperateResult;
import systemswitch.SystemSwitchRequest;

import app.result.Result2;

public interface ISystemSwitchProvider extends IProvider {
    /**
     * onOrOff gives the target state for the switch the request describes.
     */
    Result2<SwitchOperateResult> updateSystemSwitch(@NonNull Context context, @NonNull SystemSwitchRequest systemSwitchRequest, boolean onOrOff);

    Result2<SwitchOperateResult> querySystemSwitch(@NonNull Context context, @NonNull SystemSwitchRequest systemSwitchRequest);

    Result2<SystemSwitchState> getSystemSwitchState(@NonNull Context context, @NonNull SystemSwitchType systemSwitchType);
}
