/*
 * Calls the provider's getFindSwitch method through the content resolver, once before and once
 * after finding is turned on. Each call reads code and switchStatus from the returned Bundle.
 * tearDown resets SwitchOpenProcess's static running flag and the static KvManager instance so the
 * next test does not start with them.
 */
package screens;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Bundle;

import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kvstore.KvManager;
import obrivo.SwitchOpenProcess;

/**
 * Other apps ask the shared provider for the find switch: off before finding is turned on, on (1) after.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedProviderTest extends StartedApp {
    /**
     * The authority must match the one the provider declares, or the call finds no provider.
     */
    private static final Uri URI = Uri.parse("content://com.coloros.findmyphone.provider.SharedProvider");

    @After
    public void tearDown() {
        // Both fields are static, so they outlive the test unless reset here.
        SwitchOpenProcess.step2Running.set(false);
        KvManager.instance = null;
    }

    @Test
    public void getFindSwitchAnswersTheSwitchState() {
        signIn("owner@example.com", null, "screens-shared-token", "1214");
        wifi();
        agreed();

        Bundle off = app.getContentResolver().call(URI, "getFindSwitch", null, new Bundle());
        assertEquals(200, off.getInt("code"));
        // Before finding is on the status is 2; after, it is 1.
        assertEquals(2, off.getInt("switchStatus"));

        findingOn("screens-shared");

        Bundle on = app.getContentResolver().call(URI, "getFindSwitch", null, new Bundle());
        assertEquals(200, on.getInt("code"));
        assertEquals(1, on.getInt("switchStatus"));
    }
}
