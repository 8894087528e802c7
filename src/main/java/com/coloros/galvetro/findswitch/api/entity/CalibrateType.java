package com.coloros.galvetro.findswitch.api.entity;

/**
 * The enum Calibrate type.
 */
public enum CalibrateType {
    /**
     * OnePlus upgrade calibrate type.
     */
    ONEPLUS_UPGRADE,
    /**
     * Dirty data clean up calibrate type.
     */
    DIRTY_DATA_CLEANUP,
    /**
     * Switch retry calibrate type.
     */
    SWITCH_RETRY,
    /**
     * None calibrate type.
     */
    NONE;
}
