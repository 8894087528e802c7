package screens;

import static org.junit.Assert.assertEquals;

import com.coloros.findmyphone.R;
import com.google.gson.JsonPrimitive;
import com.oplus.common.ui.SafeSettingFragment;
import com.oplus.galvetro.activity.SafeSettingActivity;
import com.oplus.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Safe settings, as the Mine tab opens them: each row shows what the account's security settings on the
 * server are (here an emergency contact is set, no e-mail is bound, no full backup).
 */
@RunWith(RobolectricTestRunner.class)
public class SafeSettingsTest extends StartedApp {
    private static final String TOKEN = "screens-safe-token";

    @Test
    public void safeSettingsShowTheAccountsSettingsFromTheServer() {
        signIn("owner@example.com", null, TOKEN, "1213");
        wifi();
        // The user agreed to the app's terms.
        find.helper.CommonUtils.setStatementAccepted(true, 0);
        // The owner set an emergency contact on the account (from another device).
        server.state.putAccountValue(TOKEN, "notifyNumber", new JsonPrimitive("+8613800000000"));

        SafeSettingActivity activity = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        SafeSettingFragment fragment = (SafeSettingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        String added = app.getString(R.string.copied);
        waitFor(() -> added.contentEquals(String.valueOf(fragment.emergencyContactPreference.getAssignment())));
        assertEquals(added, String.valueOf(fragment.emergencyContactPreference.getAssignment()));
        assertEquals(app.getString(R.string.add), String.valueOf(fragment.emailAddressPreference.getAssignment()));
        assertEquals(app.getString(R.string.exception_notification_off), String.valueOf(fragment.backupDataPreference.getAssignment()));
    }
}
