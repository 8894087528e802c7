package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.JsonObject;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECKeyPair;
import com.oplus.StartedApp;
import com.oplus.find.cloudconfig.FindCommonConfigStore;
import com.oplus.find.service.FindDaemonService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.findlocation.BleLocationManager;
import app.galvetro.FindNetworkSettingCache;
import app.util2.Base64Util;
import app.location2.LocationReportManager;
import standin.cloud.CloudState;
import standin.cloud.LocationEndpoints;

/**
 * Location reports the app sends by itself, with a fix set in Android's LocationManager: the last
 * location on low battery (the system's broadcast to the manifest receiver), and a finder's crowd
 * report kept while the cloud refuses it, uploaded when the batch alarm wakes the daemon service (with the
 * find config the cloud serves) and cleared when the clear alarm does.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReportJobsTest extends StartedApp {
    private static final double LAT = 30.5928;
    private static final double LON = 114.3055;

    @Before
    public void setUp() {
        signIn("owner@example.com", "Owner", "location-token", "8008");
        wifi();
        newLocationProcess();
        LocationReportManager.instance = null;
        BleLocationManager.instance = null;
        gpsFix(LAT, LON, 7f);
    }

    @Test
    public void lowBatterySendsTheLastLocationToTheCloud() {
        // The user agreed to the app's terms and turned finding on.
        agreed();
        findingOn("location-on");
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        // The battery is at the level the system announces as low.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 15);

        app.sendBroadcast(new Intent("power.intent.action.BATTERY_LOW_TO_FIND_PHONE"));

        waitFor(() -> lastLocation(deviceId) != null);
        JsonObject last = lastLocation(deviceId);
        assertNotNull("no last location reached the cloud", last);
        assertTrue(last.get("coordinate").getAsString(),
                last.get("coordinate").getAsString().startsWith(LAT + "," + LON));
    }

    @Test
    public void aCrowdReportIsKeptUploadedByTheBatchAlarmThenCleared() throws Exception {
        // Finding other devices is on and the user agreed to the network's use.
        ContentResolver cr = app.getContentResolver();
        // The app started after the user's consent and took its find config from the cloud.
        FindCommonConfigStore.instance = null;
        agreed(true);
        waitFor(() -> Settings.System.getString(cr, "pref.find.commonconfig") != null);
        Settings.System.putString(cr, "pref.find.ble.config", "{\"switchStatus\":1}");
        Settings.System.putInt(cr, "agree.connection", 1);
        FindNetworkSettingCache.INSTANCE.resetInit();
        // The cloud is busy: the first report is refused.
        AtomicInteger refused = new AtomicInteger();
        server.register("/find/location/v1/batchReportForBluetooth", r -> {
            refused.incrementAndGet();
            return CloudState.error("500", "busy");
        });
        ECKeyPair owner = CryptoUtil.generateECKeyPair("secp256r1");
        byte[] key = advertisedKey(owner);
        String keyBase64 = Base64Util.encodeBase64(key);

        Bundle answer = sight(key);
        assertEquals(answer.getString("ErrMsg"), 0, answer.getInt("Code", -1));
        waitFor(() -> refused.get() > 0);
        assertTrue("the report was never sent", refused.get() > 0);
        assertEquals(1, pending());
        assertTrue(server.state.locations("key:" + keyBase64).isEmpty());

        // The cloud answers again; the batch alarm wakes the daemon service.
        LocationEndpoints.install(server);
        Intent batch = alarm("com.oplus.galvetro.action.ALM_BATCH_REPORT_LOCATION");
        assertNotNull("no batch alarm", batch);
        Robolectric.buildService(FindDaemonService.class, batch).create().startCommand(0, 1);

        waitFor(() -> pending() == 0);
        assertEquals(0, pending());
        List<JsonObject> reported = server.state.locations("key:" + keyBase64);
        assertEquals(1, reported.size());
        // Only the owner opens the report: it holds the fix of the LocationManager.
        byte[] sealed = ByteArrayUtil.fromHexStr(reported.get(0).get("coordinate").getAsString());
        assertEquals(LAT + "," + LON, new String(CryptoUtil.decryptECIES256(sealed, owner.getEcPriKey()),
                java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(1, stored(keyBase64));

        // The clear alarm removes the uploaded report from the phone.
        Intent clear = alarm("com.oplus.galvetro.action.ALM_CLEAR_LOCATION");
        assertNotNull("no clear alarm", clear);
        Robolectric.buildService(FindDaemonService.class, clear).create().startCommand(0, 2);

        waitFor(() -> stored(keyBase64) == 0);
        assertEquals(0, stored(keyBase64));
    }

    @Test
    public void theSameSightingAgainWithinTheWindowIsAnsweredAsRefused() throws Exception {
        ContentResolver cr = app.getContentResolver();
        Settings.System.putString(cr, "pref.find.ble.config", "{\"switchStatus\":1}");
        Settings.System.putInt(cr, "agree.connection", 1);
        FindNetworkSettingCache.INSTANCE.resetInit();
        byte[] key = advertisedKey(CryptoUtil.generateECKeyPair("secp256r1"));

        assertEquals(0, sight(key).getInt("Code", -1));
        waitFor(() -> stored(Base64Util.encodeBase64(key)) == 1);
        Bundle again = sight(key);
        assertEquals(-98, again.getInt("Code"));
        assertTrue(again.getString("ErrMsg"), again.getString("ErrMsg").startsWith("same location req"));
    }

    /** The phone's reports not yet uploaded (the database is read off the main thread, as the app reads it). */
    private static long pending() {
        return offMain(() -> BleLocationManager.getInstance().queryUploadLocCount());
    }

    /** The phone's reports for a key, uploaded or not. */
    private static long stored(String keyBase64) {
        return offMain(() -> (long) BleLocationManager.getInstance().queryHasSameReqLocData(0, keyBase64));
    }

    private static long offMain(java.util.function.LongSupplier query) {
        java.util.concurrent.atomic.AtomicLong out = new java.util.concurrent.atomic.AtomicLong(-1);
        Thread worker = new Thread(() -> out.set(query.getAsLong()));
        worker.start();
        try {
            worker.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out.get();
    }

    private JsonObject lastLocation(String deviceId) {
        List<JsonObject> located = server.state.locations(deviceId);
        for (JsonObject o : located) {
            if (o.get("reportType").getAsInt() == 3) {
                return o;
            }
        }
        return null;
    }

    private Intent alarm(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The rotating key an owner's lost device advertises (x of its public key). */
    private static byte[] advertisedKey(ECKeyPair owner) throws Exception {
        byte[] key = new byte[33];
        key[0] = owner.getEcPubKey().getEcPublicKey().getW().getAffineY().testBit(0) ? (byte) 3 : (byte) 2;
        CryptoUtil.tailArraycopy(owner.getEcPubKey().getEcPublicKey().getW().getAffineX().toByteArray(), key, 1, 32);
        return key;
    }

    /** A sighting as the finder hands it to the daemon service (what == 100), answered on replyTo. */
    private Bundle sight(byte[] key) throws Exception {
        Bundle data = new Bundle();
        data.putByteArray("FindingKey", key);
        data.putInt("FindingVersion", 0);
        data.putString("FindingAddress", "C0:FF:EE:00:00:08");
        data.putString("FindingAdvType", "lost");
        data.putInt("FindingDeviceType", 2);
        FindDaemonService service = Robolectric.setupService(FindDaemonService.class);
        IBinder binder = service.onBind(new Intent(app, FindDaemonService.class));
        HandlerThread replies = new HandlerThread("location-replies");
        replies.start();
        java.util.concurrent.atomic.AtomicReference<Bundle> answer = new java.util.concurrent.atomic.AtomicReference<>();
        Messenger replyTo = new Messenger(new Handler(replies.getLooper(), msg -> {
            answer.set(msg.getData());
            return true;
        }));
        Message msg = Message.obtain(null, 100);
        msg.setData(data);
        msg.replyTo = replyTo;
        new Messenger(binder).send(msg);
        waitFor(() -> answer.get() != null);
        replies.quitSafely();
        assertNotNull("the daemon did not answer", answer.get());
        return answer.get();
    }
}
