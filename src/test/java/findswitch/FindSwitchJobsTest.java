package findswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;
import com.google.gson.JsonObject;
import com.oplus.StartedApp;
import com.oplus.findmyphone.receiver.OpenStateReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;

import app.config2.FindConfigHelper;
import app.event.SwitchEvents;
import app.event.ActionRegistry;
import app.switchaction.ClearTraceHandler;
import dordevan.DordeVanWrapper;
import app.result.Result2;
import config.FindConfigManager;
import find.helper.FindRemoteOpenHelper;
import findswitch.api.FindSwitchApi;
import pretoken.PreTokenUtil;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.cloud.SwitchEndpoints;

/**
 * The find switch of this phone, from the app's start with a signed-in account: turning finding on
 * (two steps with the stand-in cloud, kept in the secure storage), off, the calibration alarm, and
 * refused closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FindSwitchJobsTest extends StartedApp {
    private static final String TOKEN = "switch-token";
    private static final String SSOID = "6006";

    @Before
    public void setUp() {
        signIn("owner@example.com", "Owner", TOKEN, SSOID);
        wifi();
        // The user agreed to the statement on the licence page, which then starts the app's work.
        agreed(true);
    }

    @After
    public void tearDown() {
        endProcess();
    }

    @Test
    public void turningFindingOnTakesTwoStepsAndStaysOnAfterARestart() {
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));

        findingOn("switch-on");

        assertTrue(SwitchEndpoints.isOpen(deviceId()));
        assertTrue(FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
        // The switch's business turned the boot receiver on with finding.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, OpenStateReceiver.class)));
        // Restart: nothing cached, the state comes back from the secure storage.
        FindRpmbApi.clearCache(app);
        FindSwitchApi.refresh(app);
        assertTrue(FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
        assertEquals(SSOID, FindRpmbApi.getSSOID(app).getData());
    }

    @Test
    public void turningFindingOffClearsTheAccountFromTheSecureStorage() {
        turnOn();

        assertSuccess(FindSwitchApi.close2(app, closeEntity("switch-off")));
        waitFor(() -> PreTokenUtil.getCloseRetryBean() == null);

        assertFalse(SwitchEndpoints.isOpen(deviceId()));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        // The switch's business turned the boot receiver off with finding.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, OpenStateReceiver.class)));
        FindRpmbApi.clearCache(app);
        FindSwitchApi.refresh(app);
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        assertTrue(FindRpmbApi.getSSOID(app).getData() == null || FindRpmbApi.getSSOID(app).getData().isEmpty());
    }

    @Test
    public void theFindConfigAskedForAgainAfterARestartOnTheDayItWasFetchedIsTheStoredOne() {
        // Turning finding on fetched the find config today.
        turnOn();
        // The process starts again: none is loaded yet.
        ((FindConfigManager) FindConfigHelper.getConfigProvider(app)).config = null;

        assertNotNull(FindConfigHelper.getFindPhoneConfigWithOptions(app, true, false));
    }

    @Test
    public void theCalibrationAlarmFinishesACloseWhoseSecondStepFailed() {
        turnOn();
        CloudServer cloud = CloudServer.getDefault();
        // The cloud fails the second step of the close once, after a while.
        cloud.register("/device/puppet/v1/completeClose", r -> {
            Thread.sleep(1000);
            return CloudState.error("8000", "Server Error: busy");
        });
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        try {
            assertSuccess(FindSwitchApi.close2(app, closeEntity("switch-calibrate")));
            waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        } finally {
            SwitchEndpoints.install(cloud);
        }
        assertTrue(PreTokenUtil.getCloseRetryBean().getTryTimes() > 0);
        assertTrue(SwitchEndpoints.isOpen(deviceId()));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("the failed step schedules the calibration alarm", alarm);

        // The alarm goes off: the daemon service hands its intent to the handler registered for its action.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SwitchEvents.checkSwitchCalibrate, ActionRegistry.findByAction(intent.getAction()));
        assertTrue(Result2.isSuccess(new ClearTraceHandler(SwitchEvents.checkSwitchCalibrate).process(app, intent)));
        waitFor(() -> PreTokenUtil.getCloseRetryBean() == null);

        assertFalse(SwitchEndpoints.isOpen(deviceId()));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
    }

    @Test
    public void aCloseWithoutSignInOrWithAWrongLockPasswordIsRefused() {
        turnOn();
        // The lock-screen password kept in the secure storage is 1234.
        setLockPassword("1234");

        assertNull(DordeVanWrapper.verifyCredential(app, "4321"));

        // Signed out.
        System.clearProperty("stub.account.token");
        Result2<Void> closed = FindSwitchApi.close2(app, closeEntity("switch-signed-out"));
        assertFalse(Result2.isSuccess(closed));
        assertNull(PreTokenUtil.getCloseRetryBean());
        assertTrue(SwitchEndpoints.isOpen(deviceId()));
        assertTrue(FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
    }

    @Test
    public void theLockPasswordTypedOnAnotherDeviceTurnsFindingOn() {
        setLockPassword("1234");
        CloudServer cloud = CloudServer.getDefault();
        // The account lists this phone; another of the account's devices asks for its lock type.
        cloud.state.putDevice(TOKEN, deviceId(), new JsonObject());
        FindRemoteOpenHelper.getInstance().queryLockPwdType("switch-remote", "switch-watch");

        // Its user types a wrong password there, then the right one.
        typeOnTheOtherDevice(cloud, "9999");
        FindRemoteOpenHelper.getInstance().verifyAndOpenLockPwd("switch-remote", "switch-watch");
        assertFalse(SwitchEndpoints.isOpen(deviceId()));
        typeOnTheOtherDevice(cloud, "1234");
        FindRemoteOpenHelper.getInstance().verifyAndOpenLockPwd("switch-remote", "switch-watch");
        // The open runs on the event dispatcher's thread.
        waitFor(() -> FindSwitchApi.isOn(FindSwitchApi.queryState(app)) && PreTokenUtil.getOpenRetryBean() == null);

        assertTrue(FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
        assertTrue(SwitchEndpoints.isOpen(deviceId()));
    }

    private static void typeOnTheOtherDevice(CloudServer cloud, String password) {
        JsonObject entry = cloud.state.account(TOKEN).getAsJsonObject("lockScreenStatus");
        entry.addProperty("lockScreenPwd", password);
        cloud.state.putAccountValue(TOKEN, "lockScreenStatus", entry);
    }

    private void setLockPassword(String password) {
        byte[] challenge = FindRpmbApi.verifyPwdInRpmb(password.getBytes(StandardCharsets.UTF_8), app).getData();
        assertTrue(Result2.isSuccess(FindRpmbApi.modifyPwdInRpmb(challenge, password, app)));
    }

    private void turnOn() {
        findingOn("switch-setup");
        assertTrue(SwitchEndpoints.isOpen(deviceId()));
    }

    private static void assertSuccess(Result2<Void> result) {
        assertTrue(result.getCode() + " " + result.getMessage() + " / " + result.getSubCode() + " "
                + result.getSubMessage(), Result2.isSuccess(result));
    }

    private String deviceId() {
        return FindRpmbApi.getDeviceId(app).getData();
    }

    private SwitchCloseEntity closeEntity(String traceId) {
        SwitchCloseEntity entity = new SwitchCloseEntity();
        entity.setTraceId(traceId);
        entity.setScene("settings");
        entity.setFromPackage(app.getPackageName());
        // The ticket the account service gives after the account password was verified.
        entity.setUserDeviceClose(UserDeviceClose.createByDefault(app, app.getPackageName(), "verified-ticket", true).getData());
        return entity;
    }
}
