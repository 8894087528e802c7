/*
 * Defines two rotation periods by duration: FAST is 900 and SLOW 86400, 96 times longer.
 */
package com.heytap.finding.ownercore.lost;

public enum RotationPeriod {

    FAST(15 * 60),
    SLOW(24 * 60 * 60);

    RotationPeriod(int duration) {
        this.mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    int mDuration;
}
