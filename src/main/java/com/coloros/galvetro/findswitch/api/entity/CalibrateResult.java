package com.coloros.galvetro.findswitch.api.entity;

/**
 * 校准结果对象
 */
public class CalibrateResult {
    /**
     * These fields are public and mutable. success describes the run of calibrateType, so the two
     * should be read together.
     */
    public CalibrateType calibrateType;
    public boolean success;

    /**
     * Instantiates a new Calibrate result.
     *
     * @param calibrateType the calibrate type
     * @param success  the success
     */
    public CalibrateResult(CalibrateType calibrateType, boolean success) {
        this.calibrateType = calibrateType;
        this.success = success;
    }
}
