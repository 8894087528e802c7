package sim.absent;

import android.os.Bundle;

/**
 * Told by SimAbsentManager when a SIM absence check starts (null info) or fires ("remainTime",
 * "remainExit").
 */
public interface SimAbsentListener {
    void onSimAbsentStateChanged(Bundle info);
}
