package rpmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.oplus.findphone.reserve.ReserveProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.result.Result2;
import app.syravio.RpmbResponse;
import dordevan.DordeVanWrapper;
import errors.RpmbErrorCodes;
import kvstore.KvManager;

/**
 * The secure storage as the app reaches it (FindRpmbApi through the /find_rpmb/api provider): the
 * phone's ids survive a restart, the lock-screen password is checked with a retry count, and a
 * broken reply of the device is reported, not trusted.
 */
@RunWith(RobolectricTestRunner.class)
public class RpmbSecureStorageTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        FindRpmbApi.clearCache(app);
    }

    /** The process ends: the next app start opens its own key-value store. */
    @After
    public void tearDown() {
        KvManager.instance = null;
    }

    @Test
    public void theIdsOfThePhoneAreKeptAcrossARestart() {
        Result2<RpmbData> first = FindRpmbApi.getAllRpmbInfo(app, true);
        assertTrue(Result2.isSuccess(first));
        String deviceId = first.getData().getImei();
        assertEquals(15, deviceId.length());
        assertEquals(41, first.getData().getUniqueId().length());
        // No account is registered in the storage yet: the SSOID slot is empty.
        assertTrue(FindRpmbApi.getSSOID(app).getData() == null || FindRpmbApi.getSSOID(app).getData().isEmpty());

        FindRpmbApi.clearCache(app);
        assertEquals(deviceId, FindRpmbApi.getDeviceId(app).getData());
        assertEquals(first.getData().getUniqueId(), FindRpmbApi.getUniqueId(app).getData());
        assertEquals(Integer.valueOf(1), FindRpmbApi.getLockDeadState(app).getData());
    }

    @Test
    public void aWrongLockPasswordIsRefusedAndCountsDown() {
        // Password commands need the legacy data moved in first, which the first full read does.
        assertFalse(Result2.isSuccess(FindRpmbApi.verifyPwdInRpmb("1234".getBytes(StandardCharsets.UTF_8), app)));
        assertTrue(Result2.isSuccess(FindRpmbApi.getAllRpmbInfo(app, true)));
        byte[] challenge = FindRpmbApi.verifyPwdInRpmb("1234".getBytes(StandardCharsets.UTF_8), app).getData();
        assertNotNull(challenge);
        assertTrue(Result2.isSuccess(FindRpmbApi.modifyPwdInRpmb(challenge, "1234", app)));

        // The lock screen's check sends the digest of the password and the device's salt.
        assertNull(DordeVanWrapper.verifyCredential(app, "9999"));
        assertEquals("4", FindRpmbApi.getRpmbScreenUnlockInfo(app).getData().getRetryCount());

        assertNotNull(DordeVanWrapper.verifyCredential(app, "1234"));
        assertEquals("5", FindRpmbApi.getRpmbScreenUnlockInfo(app).getData().getRetryCount());
        // Changing the password needs the challenge of a verification of the current one.
        assertFalse(Result2.isSuccess(FindRpmbApi.verifyPwdInRpmb("0000".getBytes(StandardCharsets.UTF_8), app)));
    }

    @Test
    public void aTruncatedReplyOfTheDeviceIsReportedAsUnparsable() {
        byte[] reply = {0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 3, 0, 0, 0, 9, 'a'};
        Result2<RpmbResponse.RpmbResultSummary> parsed = RpmbResponse.parse(reply);
        assertEquals(RpmbErrorCodes.RPMB_RESULT_PARSE_PARAM_FAILED.getCode(), parsed.getCode());
        assertEquals(RpmbErrorCodes.RPMB_RESULT_BUFFER_EMPTY.getCode(), RpmbResponse.parse(new byte[0]).getCode());
    }
}
