/*
 * Tests make a location request through LocationProviderRouter.requestLocation with a
 * DeviceRequest and a callback that stores the LocationResult in an AtomicReference. The await
 * helper then polls that reference. StartedApp.newLocationProcess sets up the process, and
 * StartedApp.gpsFix puts a fix into LocationManager, so a successful result must carry those
 * coordinates. One test records the mobile-data state inside the callback, to see it on during the
 * request and off again after it.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import app.location.LocationHelper;
import com.oplus.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A location request as the app makes it (LocationProviderRouter -> the routed LocationProvider ->
 * LocationHelper -> the location controller) ends in the fix Android's LocationManager holds, and with
 * location off in a failed result.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRequestTest {

    /**
     * Each pass idles the main looper, so work posted there can run and deliver the callback.
     * Polling stops after 200 passes of 25 ms (about 5 s), and the method then returns null, which
     * the callers report as "no location result".
     */
    private static LocationResult await(AtomicReference<LocationResult> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    @Test
    public void requestReturnsTheFixOfTheLocationManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartedApp.newLocationProcess();
        StartedApp.gpsFix(31.2304, 121.4737, 8f);

        AtomicReference<LocationResult> result = new AtomicReference<>();
        // type 11 (location instruction) answers the caller without a server report
        LocationProviderRouter.requestLocation(app, new DeviceRequest(11), result::set);

        LocationResult r = await(result);
        assertNotNull("no location result", r);
        assertTrue(r.success);
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(31.2304, r.getLocation().getLatitude(), 1e-6);
        assertEquals(121.4737, r.getLocation().getLongitude(), 1e-6);
    }

    @Test
    public void locationInstructionOpensMobileDataWhileItLocates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartedApp.newLocationProcess();
        StartedApp.gpsFix(31.2304, 121.4737, 8f);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Mobile data starts off, so the instruction must turn it on itself.
        shadowOf(telephony).setDataEnabled(false);

        AtomicReference<Boolean> dataOnAtResult = new AtomicReference<>();
        AtomicReference<LocationResult> result = new AtomicReference<>();
        LocationProviderRouter.requestLocation(app, new DeviceRequest(11), r -> {
            // Reading the data state inside the callback captures it at the moment the result
            // arrives, before anything is restored.
            dataOnAtResult.set(telephony.isDataEnabled());
            result.set(r);
        });

        assertNotNull("no location result", await(result));
        assertTrue(dataOnAtResult.get());
        // After the result, data is back off, as it was before the request.
        assertFalse(telephony.isDataEnabled());
    }

    @Test
    public void locationOffEndsInTheErrorResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location is disabled on the object newLocationProcess returns, so the request has no fix
        // to get.
        StartedApp.newLocationProcess().setLocationEnabled(false);

        AtomicReference<LocationResult> result = new AtomicReference<>();
        LocationProviderRouter.requestLocation(app, new DeviceRequest(1), result::set);

        LocationResult r = await(result);
        assertNotNull("no location result", r);
        assertFalse(r.success);
        // The failure must not be replaced by a cached location.
        assertFalse(r.isFromCache());
    }
}
