/*
 * These Robolectric tests start the app through AgreedApp, which records the user's consent before
 * the normal start-up runs, and then watch what that start-up does. A local cloud server, started
 * once for the class, answers push-id updates and keeps each request in the shared pushIdUpdates
 * list. Start-up work finishes on other threads, so each test polls its condition with waitFor and
 * then asserts. tearDown clears the key-value store, the switch manager and the after-consent
 * flag, so the next test's application start runs its whole start-up again.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.JsonObject;
import com.oplus.FindMyPhoneApplication;
import com.oplus.findmyphone.receiver.OpenStateReceiver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.galvetro2.MainProcessInitializer;
import kvstore.KvManager;
import app.prefs.KvUtil;
import app.push.FindPushManager;
import find.helper.CommonUtils;
import find.helper.FindSwitchBizManager;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;

/**
 * A process started after the user agreed to the terms in an earlier run (boot, push, SMS, watch): its start runs
 * the work that waits for consent, and the push registration's id reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartAfterConsentTest.AgreedApp.class)
public class StartAfterConsentTest {

    /** The requests the app sent to update its push id. */
    private static final List<JsonObject> pushIdUpdates = new CopyOnWriteArrayList<>();

    /** The app as it starts when the consent is already stored. */
    public static class AgreedApp extends FindMyPhoneApplication {
        @Override
        public void onCreate() {
            // Both steps come before super.onCreate so that the base class's start-up already
            // finds the consent stored.
            KvUtil.init(this);
            CommonUtils.setStatementAccepted(true, 0);
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startCloud() {
        CloudServer server = CloudServer.startDefault();
        // Each request's JSON is kept, and the reply is a success carrying the request's own
        // deviceId.
        server.register("/phone/puppet/v2/updatePushId", r -> {
            pushIdUpdates.add(r.json());
            return CloudState.ok(r.string("deviceId"));
        });
    }

    @After
    public void tearDown() {
        // The process ends: the next start opens its own key-value store and runs its own start-up.
        KvManager.instance = null;
        // Resetting these singletons makes the next test's start build them again instead of
        // reusing this test's objects.
        FindSwitchBizManager.instance = null;
        ((AtomicBoolean) ReflectionHelpers.getStaticField(MainProcessInitializer.class, "sInitedAfterCta")).set(false);
    }

    @Test
    public void withFindingOffTheStartTurnsTheFindReceiversOff() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName(app, OpenStateReceiver.class);

        // waitFor gives up silently after its deadline, so the assertion below is what fails the
        // test when the receiver is never disabled.
        waitFor(() -> app.getPackageManager().getComponentEnabledSetting(receiver)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void theRegisteredPushIdReachesTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // The device id picks this device's update out of every request recorded so far.
        String deviceId = FindRpmbApi.getDeviceId(app).getData();

        waitFor(() -> updateOf(deviceId) != null);

        JsonObject update = updateOf(deviceId);
        assertNotNull(update);
        // The id sent must be the one the push manager registered, not just any non-empty value.
        assertEquals(FindPushManager.getInstance().fetchRegisterId(), update.get("pushId").getAsString());
        assertEquals(app.getPackageName(), update.get("appPackage").getAsString());
    }

    /**
     * Returns the first recorded update whose deviceId matches, or null when none does; the list
     * is static, so updates from earlier tests in this class still count.
     */
    private static JsonObject updateOf(String deviceId) {
        for (JsonObject update : pushIdUpdates) {
            if (deviceId.equals(update.get("deviceId").getAsString())) {
                return update;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls every 100 ms for at most 15000 ms, about 150 checks, and returns either way; on
        // interrupt it sets the thread's flag again and stops waiting.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
