/*
 * These Robolectric tests check jobs that the app's start wires up, each by triggering it directly
 * and inspecting what Robolectric recorded. A move to the lost state must schedule a repeating
 * location-report alarm, while a lost network and a failed switch merge must each arm an alarm.
 * For each of these alarms, alarmFor finds the alarm by its intent's action, and serviceFor checks
 * that the intent resolves to FindDaemonService. ActionRegistry must map that action back to the
 * same event, so the daemon can route it. The last test closes the only screen and waits for the
 * process to end itself. tearDown restores the static idle delay and the NORMAL state, which
 * outlive a single test.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;
import com.oplus.common.ui.NetErrorActivity;
import com.oplus.find.service.FindDaemonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.event.ActionRegistry;
import app.event.BleEvents;
import app.event.DeviceEvents;
import app.event.InstructionEvents;
import app.network.NetworkStateManager;
import ble.BleController;
import find.helper.FindSwitchMergeCheckHelper;
import eventdispatch.EventRegistries;
import findstate.FindDeviceStateManager;
import process.ProcessManager;

/**
 * Jobs that the app's start joins: the find state's handler, the network-loss delay check and the process's idle
 * end, each as the Application started them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWiringTest {

    @After
    public void tearDown() {
        // The process test sets this static delay to 1000; putting it back keeps the value from
        // carrying into the other tests.
        ProcessManager.idleDelay = 0;
        FindDeviceStateManager.getInstance().setCurrentState(FindDeviceState.STATE_NORMAL);
    }

    @Test
    public void turningLostSetsTheAutoLocationReportAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from NORMAL makes the lost instruction's registered transition apply, whatever
        // state an earlier test left.
        FindDeviceStateManager.getInstance().setCurrentState(FindDeviceState.STATE_NORMAL);

        // The lost instruction ran: the state moves as its registration says, and the state's listeners hear it.
        FindDeviceStateManager.getInstance().switchDeviceState(EventRegistries.findRegistry(InstructionEvents.lostInstruction));

        assertEquals(FindDeviceState.STATE_LOST, FindDeviceStateManager.getInstance().getCurrentState());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(app, "com.oplus.galvetro.action.AUTO_REPORT_LOCATION_IN_LOST");
        assertNotNull(alarm);
        // Every ten minutes while lost, to the app's own service.
        assertEquals(600000, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it was made with; resolving that intent
        // against the manifest shows which service receives it.
        assertEquals(FindDaemonService.class.getName(), serviceFor(app, shadowOf(alarm.operation).getSavedIntent()));
    }

    @Test
    public void aLostNetworkArmsTheDelayCheckThatTheDaemonServiceTakes() {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: the network watch is made from this app.
        ReflectionHelpers.setStaticField(BleController.class, "sInstance", null);
        NetworkStateManager manager = BleController.getInstance(app).getNetworkStateManager();

        // Calling the monitor's callback directly stands for the system reporting a lost network;
        // no Network object is passed.
        manager.monitor.onLost(null);

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(app, DeviceEvents.networkDisconnectDelayCheck.getName());
        assertNotNull(alarm);
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FindDaemonService.class.getName(), serviceFor(app, check));
        // The intent's action must map back to the very event that armed it, or the daemon service
        // could not dispatch it.
        assertEquals(DeviceEvents.networkDisconnectDelayCheck, ActionRegistry.findByAction(check.getAction()));
    }

    @Test
    public void aFailedJoinArmsTheSwitchMergeCheckThatTheDaemonServiceTakes() {
        Application app = RuntimeEnvironment.getApplication();

        // Called as if joining had failed, this arms the merge check without running a real join.
        FindSwitchMergeCheckHelper.setCheckSwitchStatusTask(app);

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(app, BleEvents.checkSwitchMergeStatus.getName());
        assertNotNull(alarm);
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FindDaemonService.class.getName(), serviceFor(app, check));
        assertEquals(BleEvents.checkSwitchMergeStatus, ActionRegistry.findByAction(check.getAction()));
    }

    @Test
    public void theProcessEndsItselfOnceItsLastScreenClosesAndNothingIsPending() throws Exception {
        // A short delay lets the idle end fire within the loop below.
        ProcessManager.idleDelay = 1000;
        ActivityController<NetErrorActivity> screen = Robolectric.buildActivity(NetErrorActivity.class).setup();
        // Creating the activity adds it to the process's list of open screens.
        assertTrue(ProcessManager.activities.contains(screen.get()));

        screen.pause().stop().destroy();
        assertFalse(ProcessManager.activities.contains(screen.get()));
        // At most 100 rounds, each advancing the main looper by 200 ms, so the delay of 1000 ms is
        // passed early on; the 50 ms sleep gives work on other threads time to post back.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        // Robolectric's kill only records the pid: the test's JVM lives on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent's intent carries the given action, or
     * null when none matches; alarms without a PendingIntent are skipped.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(Application app, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The first service that resolves the intent, with no flags, or null when none does.
     */
    private static String serviceFor(Application app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        return found.isEmpty() ? null : found.get(0).serviceInfo.name;
    }
}
