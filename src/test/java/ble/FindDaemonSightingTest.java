/*
 * Drives the daemon service the way a bound client does. sighting builds the data for one sighted
 * advertiser; send binds the service, posts that data as message 100 with a reply Messenger, and
 * blocks until the reply Bundle arrives. Replies are handled on their own HandlerThread, so they
 * can be delivered while the test thread waits on the latch. The first test turns the finder
 * settings on and resets FindNetworkSettingCache before sending, and expects code 0. The second
 * test only resets the cache and expects the refusal with code -98.
 */
package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECKeyPair;
import com.oplus.find.service.FindDaemonService;
import com.oplus.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.galvetro.FindNetworkSettingCache;
import standin.cloud.CloudServer;

/**
 * The daemon service takes a finder sighting (Messenger what == 100: the sighted advertiser's key, version
 * and address) and answers the caller on its reply Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class FindDaemonSightingTest extends StartedApp {

    private static Bundle sighting() throws Exception {
        // A fresh P-256 pair stands for the owner; only its public point goes into the sighting.
        ECKeyPair owner = CryptoUtil.generateECKeyPair("secp256r1");
        byte[] x = owner.getEcPubKey().getEcPublicKey().getW().getAffineX().toByteArray();
        // The key is the 33-byte compressed form of the point: a prefix of 2 for even y or 3 for
        // odd y, then the x coordinate.
        byte[] key = new byte[33];
        key[0] = owner.getEcPubKey().getEcPublicKey().getW().getAffineY().testBit(0) ? (byte) 3 : (byte) 2;
        CryptoUtil.tailArraycopy(x, key, 1, 32);
        Bundle data = new Bundle();
        data.putByteArray("FindingKey", key);
        data.putInt("FindingVersion", 0);
        data.putString("FindingAddress", "C0:FF:EE:00:00:01");
        data.putString("FindingAdvType", "lost");
        data.putInt("FindingDeviceType", 2);
        return data;
    }

    private static Bundle send(Bundle data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FindDaemonService service = Robolectric.setupService(FindDaemonService.class);
        IBinder binder = service.onBind(new Intent(app, FindDaemonService.class));
        HandlerThread replies = new HandlerThread("finder-replies");
        replies.start();
        AtomicReference<Bundle> answer = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        // The handler stores the reply's data before counting down, so the value read after await
        // is the one the daemon sent.
        Messenger replyTo = new Messenger(new Handler(replies.getLooper(), msg -> {
            answer.set(msg.getData());
            answered.countDown();
            return true;
        }));
        Message msg = Message.obtain(null, 100);
        msg.setData(data);
        msg.replyTo = replyTo;
        new Messenger(binder).send(msg);
        // Fails after 30 seconds without a reply instead of blocking the test.
        assertTrue("the daemon answered", answered.await(30, TimeUnit.SECONDS));
        replies.quitSafely();
        return answer.get();
    }

    @Test
    public void aFinderSightingIsReportedAndAnswered() throws Exception {
        CloudServer.startDefault();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Both settings are written and the cache's init is reset, so the daemon's switch check
        // reads these values rather than ones cached earlier.
        Settings.System.putString(cr, "pref.find.ble.config", "{\"switchStatus\":1}");
        Settings.System.putInt(cr, "agree.connection", 1);
        FindNetworkSettingCache.INSTANCE.resetInit();

        Bundle answer = send(sighting());
        assertNotNull(answer);
        // ErrMsg serves as the failure message, so a nonzero code shows the daemon's reason.
        assertEquals(answer.getString("ErrMsg"), 0, answer.getInt("Code", -1));
    }

    @Test
    public void withTheFinderSwitchOffTheSightingIsRefused() throws Exception {
        // Only the reset happens here; the settings the first test writes are not written, and the
        // daemon answers with its refusal.
        FindNetworkSettingCache.INSTANCE.resetInit();
        Bundle answer = send(sighting());
        assertEquals(-98, answer.getInt("Code"));
        assertEquals("device isFinderEnable false", answer.getString("ErrMsg"));
    }
}
