package p12;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.coloros.findmyphone.R;
import com.google.gson.JsonPrimitive;
import com.oplus.common.ui.SafeSettingFragment;
import com.oplus.galvetro.activity.SafeSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudServer;

/**
 * Safe settings, as the Mine tab opens them: each row shows what the account's security settings on the
 * server are (here an emergency contact is set, no e-mail is bound, no full backup).
 */
@RunWith(RobolectricTestRunner.class)
public class SafeSettingsTest {
    private static final String TOKEN = "p12-safe-token";

    @BeforeClass
    public static void startCloud() {
        CloudServer.startDefault();
    }

    @Test
    public void safeSettingsShowTheAccountsSettingsFromTheServer() {
        System.setProperty("stub.account.name", "owner@example.com");
        System.setProperty("stub.account.token", TOKEN);
        System.setProperty("stub.account.ssoid", "1213");
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The user agreed to the app's terms.
        find.helper.CommonUtils.setStatementAccepted(true, 0);
        // The owner set an emergency contact on the account (from another device).
        CloudServer.getDefault().state.putAccountValue(TOKEN, "notifyNumber", new JsonPrimitive("+8613800000000"));

        SafeSettingActivity activity = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        SafeSettingFragment fragment = (SafeSettingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        String added = app.getString(R.string.copied);
        long end = System.currentTimeMillis() + 10000;
        while (!added.contentEquals(String.valueOf(fragment.emergencyContactPreference.c()))
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertEquals(added, String.valueOf(fragment.emergencyContactPreference.c()));
        assertEquals(app.getString(R.string.add), String.valueOf(fragment.emailAddressPreference.c()));
        assertEquals(app.getString(R.string.exception_notification_off), String.valueOf(fragment.backupDataPreference.c()));
    }
}
