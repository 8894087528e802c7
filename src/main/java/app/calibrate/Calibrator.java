/*
 * Contract for one calibration step: runs with a trace id, reports its CalibrateType.
 */
package app.calibrate;

import android.content.Context;

import com.coloros.galvetro.findswitch.api.entity.CalibrateType;

import app.result.Result2;

public interface Calibrator {

    Result2<Void> execute(Context context, String traceId);

    CalibrateType getType();
}
