/*
 * Tests GPS and ADB switches driven through EventDispatcher's operateSwitch, restoreSwitch and
 * getSwitchState, checked against the values Robolectric keeps in Settings. Before each test,
 * setUp empties every executor's pendingRequests and sets location_mode to off, so no earlier
 * request still holds a switch. The multi-request tests show that a switch keeps its set value
 * while any request on it is unrestored. Once the last request is given back, the switch returns
 * to the value it had before the first request.
 */
package instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.result.Result2;
import app.switchstate.executor.BaseSwitchExecutor;
import app.switchstate.executor.SwitchExecutor;
import app.switchstate.executor.SwitchManager;
import dispatch.EventDispatcher;
import systemswitch.SystemSwitchRequest;

/**
 * The system-switch provider (/find_system_toggle/api) as the instruction executors reach it through
 * the EventDispatcher facade: GPS is forced to high accuracy for a request and given back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSwitchProviderTest {
    private static final int GPS_OFF = 0;
    private static final int GPS_HIGH_ACCURACY = 3;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new process: no switch request of an earlier app is pending.
        for (SwitchExecutor executor : SwitchManager.getInstance().executors.values()) {
            ((BaseSwitchExecutor) executor).pendingRequests.clear();
        }
        // Off is the starting value that a full restore must bring back.
        Settings.Secure.putInt(app.getContentResolver(), "location_mode", GPS_OFF);
    }

    private int gpsMode() {
        // The -1 default tells a missing key apart from off (0).
        return Settings.Secure.getInt(app.getContentResolver(), "location_mode", -1);
    }

    private static SystemSwitchRequest gpsRequest(String traceId) {
        return new SystemSwitchRequest(SystemSwitchType.GPS, SystemSwitchSceneType.GPS_LOCATION_INSTRUCTION, traceId);
    }

    @Test
    public void gpsIsTurnedOnForARequestAndRestoredAfterIt() {
        SystemSwitchRequest request = gpsRequest("command-gps");

        assertTrue(Result2.isSuccess(EventDispatcher.operateSwitch(app, request, true)));
        assertEquals(GPS_HIGH_ACCURACY, gpsMode());
        // The switch state read back through the dispatcher must agree with the raw setting.
        assertTrue(EventDispatcher.getSwitchState(app, SystemSwitchType.GPS).getData().isOpened());

        assertTrue(Result2.isSuccess(EventDispatcher.restoreSwitch(app, request)));
        assertEquals(GPS_OFF, gpsMode());
    }

    @Test
    public void gpsStaysOnUntilTheLastOfTwoRequestsGivesItBack() {
        SystemSwitchRequest first = gpsRequest("command-gps-1");
        SystemSwitchRequest second = gpsRequest("command-gps-2");
        EventDispatcher.operateSwitch(app, first, true);
        EventDispatcher.operateSwitch(app, second, true);

        // The second request still holds GPS, so giving back the first leaves it at high accuracy
        // (3).
        EventDispatcher.restoreSwitch(app, first);
        assertEquals(GPS_HIGH_ACCURACY, gpsMode());

        EventDispatcher.restoreSwitch(app, second);
        assertEquals(GPS_OFF, gpsMode());
    }

    @Test
    public void adbIsGivenBackAsItWasBeforeTwoOpposingRequests() {
        // ADB starts at 1. The first request sets it to 0 and the second to 1, and after both are
        // restored, the expected value is the one before the first request, not the last one
        // written.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        SystemSwitchRequest off = new SystemSwitchRequest(SystemSwitchType.ADB, SystemSwitchSceneType.ADB_LOST, "command-adb-1");
        SystemSwitchRequest on = new SystemSwitchRequest(SystemSwitchType.ADB, SystemSwitchSceneType.ADB_LOST, "command-adb-2");
        EventDispatcher.operateSwitch(app, off, false);
        EventDispatcher.operateSwitch(app, on, true);

        EventDispatcher.restoreSwitch(app, off);
        EventDispatcher.restoreSwitch(app, on);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
    }
}
