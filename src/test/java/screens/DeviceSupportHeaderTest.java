package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import com.oplus.common.utils.DeviceSupportHelper;

/**
 * The header that CommonUtils.buildHttpHeaders adds to the app's server calls carries the phone's capabilities (X-Biz-Support): one
 * line of Base64 over the JSON of the capability flags and of each channel the phone can be reached by.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSupportHeaderTest {

    @Test
    public void capabilitiesHeaderIsBase64JsonOfFlagsAndChannels() {
        Application app = RuntimeEnvironment.getApplication();
        String header = DeviceSupportHelper.buildEncryptedSupportInfo(app);
        assertNotNull(header);
        assertTrue("one line", !header.contains("\n"));
        String json = new String(Base64.decode(header, Base64.NO_WRAP), StandardCharsets.UTF_8);
        JsonObject flags = JsonParser.parseString(json).getAsJsonObject();
        // the commands every phone answers
        assertEquals("1", flags.get("location").getAsString());
        assertEquals("1", flags.get("erase").getAsString());
        assertEquals("1", flags.get("disableSmsFind").getAsString());
        // the OS reports a vendor version of R or later: remote close through OTA is always on
        assertEquals("1", flags.get("otaRemoteClose").getAsString());
    }
}
