/*
 * Stored entity holding a lost time as a string under the preference key "lt", read back as a
 * long.
 */
package com.heytap.finding.data;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;

@SuppressWarnings("unused")
public class LostRecord {

    private static final String TAG = "LostRecord";

    public LostRecord() {
    }

    public LostRecord(long lostTime) {
        mLostTime = String.valueOf(lostTime);
    }

    @PrefInfo(name = "lt")
    private String mLostTime;

    public long getLostTime() {
        try {
            // mLostTime is null after the no-argument constructor and can be any text after
            // restore. Either way a parse failure is logged and the method returns 0.
            return Long.parseLong(mLostTime);
        } catch (Exception e) {
            Fog.e(TAG, "getLostTime: " + FindingError.ELBADKA);
            Fog.printException(TAG, e);
        }
        return 0;
    }

}
