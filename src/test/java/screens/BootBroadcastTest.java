package screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import kvstore.KvManager;
import obrivo.SwitchOpenProcess;

/**
 * The boot broadcast as the system sends it to the manifest's OpenStateReceiver: with finding on (opened with
 * the stand-in cloud), the boot events run and schedule the location report one minute after boot.
 */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastTest extends StartedApp {

    @After
    public void tearDown() {
        SwitchOpenProcess.step2Running.set(false);
        KvManager.instance = null;
    }

    @Test
    public void bootWithFindingOnSchedulesTheBootLocationReport() {
        signIn("owner@example.com", "Owner", "screens-token", "1212");
        wifi();
        // The user agreed to the app's terms.
        agreed();
        findingOn("screens-boot");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().stream().noneMatch(BootBroadcastTest::isBootReport));
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        waitFor(() -> alarms.getScheduledAlarms().stream().anyMatch(BootBroadcastTest::isBootReport));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(BootBroadcastTest::isBootReport));
    }

    private static boolean isBootReport(ShadowAlarmManager.ScheduledAlarm alarm) {
        if (alarm.operation == null) {
            return false;
        }
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        return "com.oplus.galvetro.action.BOOT_REPORT_LOCATION".equals(intent.getAction());
    }
}
