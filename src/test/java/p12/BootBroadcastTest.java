package p12;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.oplus.findphone.reserve.ReserveProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import app.result.Result2;
import findswitch.api.FindSwitchApi;
import kvstore.KvManager;
import obrivo.SwitchOpenProcess;
import pretoken.PreTokenUtil;
import standin.cloud.CloudServer;

/**
 * The boot broadcast as the system sends it to the manifest's OpenStateReceiver: with finding on (opened with
 * the stand-in cloud), the boot events run and schedule the location report one minute after boot.
 */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastTest {

    @BeforeClass
    public static void startCloud() {
        CloudServer.startDefault();
    }

    @After
    public void tearDown() {
        SwitchOpenProcess.step2Running.set(false);
        KvManager.instance = null;
    }

    @Test
    public void bootWithFindingOnSchedulesTheBootLocationReport() {
        System.setProperty("stub.account.name", "owner@example.com");
        System.setProperty("stub.account.userName", "Owner");
        System.setProperty("stub.account.token", "p12-token");
        System.setProperty("stub.account.ssoid", "1212");
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        // The user agreed to the app's terms.
        find.helper.CommonUtils.setStatementAccepted(true, 0);
        FindRpmbApi.clearCache(app);
        FindSwitchApi.refresh(app);
        SwitchOpenEntity open = new SwitchOpenEntity();
        open.setTraceId("p12-boot");
        open.setScene("settings");
        open.setFromPackage(app.getPackageName());
        Result2<Void> opened = FindSwitchApi.open2(app, open);
        assertTrue(String.valueOf(opened), Result2.isSuccess(opened));
        waitFor(() -> PreTokenUtil.getOpenRetryBean() == null);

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

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
