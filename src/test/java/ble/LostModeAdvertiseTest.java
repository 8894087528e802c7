/*
 * Joins the phone through JoinRelay, then drives the lost thing from LostManager directly and
 * watches Robolectric's shadow of the BLE advertiser. An ILostHooker records the last error code
 * and advertised metadata in one-element arrays, which the anonymous class can write because the
 * array references are final. Turning lost mode on must produce one advertising request, no error,
 * and metadata containing 4669. Turning it off must leave no request.
 */
package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.heytap.finding.ownercore.join.JoinerState;
import com.heytap.finding.ownercore.lost.ILostHooker;
import com.heytap.finding.ownercore.lost.ILostThing;
import com.heytap.finding.ownercore.lost.LostManager;
import com.heytap.finding.ownercore.lost.PhoneLostRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import standin.cloud.FindingJoinServer;

/**
 * Lost mode of a joined phone: turning it on advertises the phone's current rotating finding key over BLE
 * (the finding frame, service 0x4669), turning it off ends the advertising.
 */
@RunWith(RobolectricTestRunner.class)
public class LostModeAdvertiseTest {

    /**
     * Read anew on each call, so the count reflects the advertiser's current requests.
     */
    private static ShadowBluetoothLeAdvertiser advertiser() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
    }

    /**
     * Polls every 50 ms for up to 10 seconds and returns either way; the assertions that follow
     * report a timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    @Test
    public void lostModeStartsAndStopsAdvertising() throws Exception {
        // The adapter is switched on so that the default adapter can hand out an LE advertiser.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Lost mode advertises a rotating key, which exists only after a successful join.
        assertEquals(JoinerState.JOIN_SUCCESS, JoinRelay.join(new FindingJoinServer(), UnaryOperator.identity()));
        int[] errors = {0};
        String[] meta = {null};
        ILostThing phone = LostManager.getInstance(RuntimeEnvironment.getApplication())
                .getLostThing(new PhoneLostRepository(), new ILostHooker() {
                    @Override
                    public void triggerException(int errCode) {
                        errors[0] = errCode;
                    }

                    @Override
                    public void updateAdvMeta(String metaData) {
                        meta[0] = metaData;
                    }
                });

        phone.pelleTia(true);
        waitFor(() -> advertiser().getAdvertisementRequestCount() > 0 && meta[0] != null);
        // Stays 0 if triggerException was never called.
        assertEquals(0, errors[0]);
        assertEquals(1, advertiser().getAdvertisementRequestCount());
        // The advertised finding frame ("Fi", 0x4669) is reported with its payload.
        assertTrue("advertised: " + meta[0], meta[0] != null && meta[0].contains("4669"));

        phone.pelleTia(false);
        // Stopping removes the request, so the count falls back to 0.
        waitFor(() -> advertiser().getAdvertisementRequestCount() == 0);
        assertEquals(0, advertiser().getAdvertisementRequestCount());
    }
}
