package com.coloros.galvetro.findswitch.api.entity;

import app.result.Result2;

/**
 * The interface Calibrate callback.
 */
public interface CalibrateCallback {

    /**
     * On calibrated.
     *
     * @param calibrateResult the calibrate result
     */
    void onCalibrated(Result2<CalibrateResult> calibrateResult);
}
