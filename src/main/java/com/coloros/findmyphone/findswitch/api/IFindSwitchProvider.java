/*
 * Declares the find switch operations. Open and close take entity arguments and return a Result2
 * with no value. The state can be read, or queried with a trace id. Listeners can be registered
 * and removed. dispatchAction takes a raw extra string.
 */
package com.coloros.findmyphone.findswitch.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;

import app.result.Result2;
import findswitch.api.SwitchListener;

/**
 * The find switch provider ("/find_switch/api").
 */
public interface IFindSwitchProvider extends IProvider {
    void setup(Context context);

    Result2<Void> openSwitch(Context context, SwitchOpenEntity entity);

    Result2<Void> closeSwitch(Context context, SwitchCloseEntity entity);

    /**
     * SwitchState.isValidState is false for a null state, so callers can test the unwrapped value
     * with it.
     */
    Result2<SwitchState> getSwitchState(Context context);

    Result2<SwitchState> querySwitchState(Context context, String traceId);

    void registerListener(Context context, SwitchListener listener);

    void unregisterListener(Context context, SwitchListener listener);

    void dispatchAction(Context context, String extraString);
}
