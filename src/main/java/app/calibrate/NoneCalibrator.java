/*
 * No-op calibrator of type NONE; execute always returns a success result carrying null data.
 */
package app.calibrate;

import android.content.Context;

import com.coloros.galvetro.findswitch.api.entity.CalibrateType;

import app.result.Result2;

public class NoneCalibrator implements Calibrator {
    @Override
    public Result2<Void> execute(Context context, String traceId) {
        return Result2.success(null);
    }

    @Override
    public CalibrateType getType() {
        return CalibrateType.NONE;
    }

}
