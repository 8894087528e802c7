/*
 * Drives `DeviceRepository` and `UpdateDeviceInfoRequest`, which build their own requests from the
 * account provider's token instead of a hand-made body. Each test signs in under a fresh random
 * token and marks consent. It then seeds the server under that token and checks one of two things:
 * the returned list together with the `ResultState` posted to an `UnFlowLiveData`, or the `Result`
 * passed to a callback. One test swaps in its own handler and reinstalls the standard endpoints in
 * `finally`.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.coloros.findmyphone.net.oldbean.Result;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.JsonObject;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.util.UnFlowLiveData;
import com.oplus.findphone.client.view.ResultState;
import com.oplus.StartedApp;
import com.oplus.findphone.reserve.ReserveProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.galvetro.request.UpdateDeviceInfoRequest;
import find.helper.CommonUtils;
import repository.DeviceRepository;
import standin.cloud.CloudState;
import standin.cloud.NetEndpoints;

/**
 * The net part's jobs that read the signed-in account's token through the account provider (after the user's
 * consent), from the app's start against the stand-in cloud server: the home screen's device list and the phone's
 * device info update.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends StartedApp {
    /**
     * Random per test; device data seeded on the server is keyed by it.
     */
    private String token;

    @Before
    public void signIn() {
        token = "tok-" + java.util.UUID.randomUUID();
        signIn("net@example.org", "Net", token, "3003");
        // The user agreed to the terms: the account hands out its token only after that.
        CommonUtils.setStatementAccepted(true, 0);
    }

    @After
    public void tearDown() {
        signOut();
    }

    private JsonObject device(String name) {
        JsonObject fields = new JsonObject();
        fields.addProperty("deviceName", name);
        fields.addProperty("deviceType", 2);
        return fields;
    }

    @Test
    public void theHomeScreensDeviceListHoldsTheServersDevicesOfTheAccount() {
        server.state.putDevice(token, "dev-r1", device("Phone R1"));
        server.state.putDevice(token, "dev-r2", device("Watch R2"));
        UnFlowLiveData<ResultState> state = new UnFlowLiveData<>();

        // Returns the list directly and posts the outcome to `state`, which the assertions read
        // with `getData`.
        List<DeviceInfoNew> devices = DeviceRepository.fetchDeviceList(null, state);

        assertEquals(ResultState.SUCCESS, state.getData());
        assertEquals(2, devices.size());
        assertEquals("Phone R1", devices.get(0).deviceName);
        assertEquals("dev-r2", devices.get(1).deviceId);
    }

    @Test
    public void aDeviceListAnsweredWithoutItsItemsIsAnEmptyListNotANetworkFailure() {
        // The server answers OK with a data object that holds no device list.
        server.register("/console/phone/v9/getUserDevices", r -> CloudState.ok(new JsonObject()));
        // The replacement handler stays registered on the shared server until `finally` restores
        // the standard endpoints.
        try {
            UnFlowLiveData<ResultState> state = new UnFlowLiveData<>();

            List<DeviceInfoNew> devices = DeviceRepository.fetchDeviceList(null, state);

            assertEquals(ResultState.SUCCESS, state.getData());
            // A data object with no device list yields an empty list and a `SUCCESS` state, not a
            // failure state.
            assertTrue(devices.isEmpty());
        } finally {
            // Re-registers the standard handlers, replacing the one installed above for later
            // tests.
            NetEndpoints.install(server);
        }
    }

    @Test
    public void thePhonesDeviceInfoReachesTheServerUnderItsSecureStorageId() throws Exception {
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        // Read after the provider is registered, since `FindRpmbApi` reaches the secure storage
        // through it.
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        // A one-element array lets the callback lambda hand its result back out.
        Result<?>[] answer = new Result<?>[1];

        UpdateDeviceInfoRequest.updateDeviceInfo(app, true, result -> answer[0] = result);

        assertTrue(answer[0].isSuccess());
        assertEquals(deviceId, answer[0].getData());
        // The server stored the update under this token and the secure-storage id, including a
        // `phoneNumber1` field.
        assertTrue(server.state.device(token, deviceId).has("phoneNumber1"));
    }
}
