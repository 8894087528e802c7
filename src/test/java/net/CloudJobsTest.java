package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.net.oldbean.Result;
import com.coloros.galvetro.trace.FindTraceManager;
import com.coloros.galvetro.channel.core.channels.sms.FindPhoneMessagingService;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.cloudconfig.FindCommonConfigStore;
import com.oplus.findphone.reserve.ReserveProvider;
import com.google.gson.JsonObject;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.model2.PagedHistoryCoordinate;
import app.model2.PagedHistoryLocationResponse;
import app.net.body.ClearHistoryLocationBody;
import app.net.body.DeviceListBody;
import app.net.body.LocationHistoryBody;
import app.prefs.KvUtil;
import app.config2.FindConfigHelper;
import app.findphone2.FindPhoneNetInitializer;
import app.responsemodel.DeviceListResponse;
import net.garrobex.ServiceFactory;
import repository.DeviceApi;

/**
 * The net part's jobs, run from the app's start (the Application sets the net config from the cloud URL setting)
 * against the stand-in cloud server, through the app's own Retrofit stack and its encrypting interceptors.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest extends StartedApp {
    /** Each test signs in its own account, so what one test stores on the server is not seen by another. */
    private String token;

    @Before
    public void signIn() {
        token = "tok-" + java.util.UUID.randomUUID();
        // The same token is passed to `server.state.putDevice` below, so devices seeded under it
        // belong to this signed-in account.
        signIn("net@example.org", "Net", token, "3003");
    }

    @After
    public void tearDown() {
        // Signs out before the store singleton is dropped below.
        signOut();
        // The process ends: the next app start opens its own key-value store.
        kvstore.KvManager.instance = null;
    }

    /**
     * Builds the minimal device fields the server stores: the display name the tests read back,
     * and a fixed `deviceType`.
     */
    private JsonObject device(String name) {
        JsonObject fields = new JsonObject();
        fields.addProperty("deviceName", name);
        fields.addProperty("deviceType", 2);
        return fields;
    }

    @Test
    public void deviceListReturnsTheDevicesTheServerHolds() throws Exception {
        server.state.putDevice(token, "dev-a", device("Phone A"));
        server.state.putDevice(token, "dev-b", device("Tablet B"));
        // Seeded under a different token, so it must not appear: the size check of 2 below proves
        // the server filters by the request's token.
        server.state.putDevice("someone-else", "dev-x", device("Not mine"));

        DeviceListBody body = new DeviceListBody();
        body.setToken(token);
        body.setDeviceId("dev-a");
        body.setLanguage("en-US");
        body.setTokenPackage(app.getPackageName());
        // `createService` gives a `DeviceApi` proxy built on the app's Retrofit stack; `execute()`
        // runs the call on this thread, and `body()` is the decoded `Result`.
        Result<DeviceListResponse> answer = ServiceFactory.createService(DeviceApi.class).getUserDevicesV9(body)
                .execute().body();

        assertTrue(answer.isSuccess());
        assertEquals(2, answer.getData().items.size());
        // The assertions expect the server's insertion order: `dev-a` first, `dev-b` second.
        assertEquals("Phone A", answer.getData().items.get(0).deviceName);
        assertEquals("dev-b", answer.getData().items.get(1).deviceId);
    }

    /**
     * A page-1 history request for this account's token, stamped with the current time.
     */
    private LocationHistoryBody historyOf(String deviceId) {
        LocationHistoryBody body = new LocationHistoryBody();
        body.setToken(token);
        body.setDeviceId(deviceId);
        body.setPage(1);
        body.setTimestamp(System.currentTimeMillis());
        return body;
    }

    @Test
    public void locationHistoryIsListedAndCleared() throws Exception {
        server.state.putDevice(token, "dev-h", device("Phone H"));
        // Office is two seconds old and Home one second old. The listing is expected newest first,
        // so Home is at index 0 and Office's coordinate at index 1.
        server.state.addLocation("dev-h", "30.1,120.1", "Office", 1, System.currentTimeMillis() - 2000L);
        server.state.addLocation("dev-h", "30.2,120.2", "Home", 1, System.currentTimeMillis() - 1000L);
        DeviceApi api = ServiceFactory.createService(DeviceApi.class);

        PagedHistoryLocationResponse page = api.listPagedHistoryPoi(historyOf("dev-h")).execute().body().getData();
        assertEquals(2, page.totalCount);
        List<PagedHistoryCoordinate> list = page.historyLocationList;
        assertEquals("Home", list.get(0).poi);
        assertEquals("30.1,120.1", list.get(1).coordinate);

        ClearHistoryLocationBody clear = new ClearHistoryLocationBody();
        clear.setToken(token);
        clear.setDeviceId("dev-h");
        clear.setTokenPackage(app.getPackageName());
        // After a successful clear, listing again must report a `totalCount` of 0.
        assertTrue(api.clearHistoryLocation(clear).execute().body().isSuccess());
        assertEquals(0, api.listPagedHistoryPoi(historyOf("dev-h")).execute().body().getData().totalCount);
    }

    @Test
    public void newerCommonConfigAnnouncedByTheServerLandsInKvUtil() throws Exception {
        server.state.commonConfig.put("historyLocationMaxSize", "25");
        // Raises the server's `commonConfig` version to 7, so a client that compares versions sees
        // a newer config to fetch.
        server.state.confVersions.put("commonConfig", 7);

        // Any exchange carries the server's config versions; this one is a trace event.
        FindTraceManager.Companion.getInstance().upload(Collections.singletonMap("event", "config-probe"));
        // Polls until the fetched value 25 is stored under `pref_p_history_location_maxsize`; the
        // default 0 stands for "not there yet".
        waitFor(() -> KvUtil.getInt("", "pref_p_history_location_maxsize", 0) == 25);

        assertEquals(25, KvUtil.getInt("", "pref_p_history_location_maxsize", 0));
        assertEquals(server.url().replaceAll("/$", ""), KvUtil.getString("", "web_base_url_key", null));
        assertEquals(server.url().replaceAll("^http://|/$", ""), KvUtil.getString("", "web_console_domain_key", null));
    }

    @Test
    public void traceEventReachesTheServer() throws Exception {
        FindTraceManager.Companion.getInstance().upload(Collections.singletonMap("eventId", "net-trace-1"));
        // Polls the server's recorded traces for one whose `eventId` is `net-trace-1`; traces
        // without that field are skipped by the `has` check.
        waitFor(() -> server.state.traces().stream().anyMatch(t -> t.has("eventId")
                && "net-trace-1".equals(t.get("eventId").getAsString())));

        assertTrue(server.state.traces().stream().anyMatch(t -> t.has("eventId")
                && "net-trace-1".equals(t.get("eventId").getAsString())));
    }

    @Test
    public void historyOfADeviceOfAnotherAccountGivesTheServersErrorResult() throws Exception {
        // This device is held under another token, so the request for it is answered with an error
        // result rather than an exception: `execute().body()` still yields a `Result`, with
        // `ENTITY_NOT_FOUND` and no data.
        server.state.putDevice("someone-else", "dev-other", device("Other"));

        Result<PagedHistoryLocationResponse> result = ServiceFactory.createService(DeviceApi.class)
                .listPagedHistoryPoi(historyOf("dev-other")).execute().body();

        assertFalse(result.isSuccess());
        assertEquals(RespCodeEnum.ENTITY_NOT_FOUND.getCode(), result.getCode());
        assertNull(result.getData());
    }

    @Test
    public void afterConsentTheCloudConfigIsFetchedIntoTheStore() throws Exception {
        wifi();
        // Marks the terms as accepted, which `initAfterAgreeCta` below is called after.
        find.helper.CommonUtils.setStatementAccepted(true, 0);
        JsonObject item = new JsonObject();
        item.addProperty("1", "1");
        // Per the assertions below, the numeric key "10" maps to `findProcessCheckTimeMin` (45)
        // and the key "1" maps to `bleFindEnable` (1).
        item.addProperty("10", "45");
        synchronized (server.state) {
            server.state.cloudConfigs.put("findCloudConfig", item);
        }

        FindPhoneNetInitializer.initAfterAgreeCta(app);
        // `readConfigFromSettings` may return null before the fetch completes, so the check guards
        // against null before reading the field.
        waitFor(() -> {
            FindCloudConfigBean config = FindCommonConfigStore.getInstance().readConfigFromSettings();
            return config != null && config.getFindProcessCheckTimeMin() == 45;
        });

        FindCloudConfigBean config = FindCommonConfigStore.getInstance().readConfigFromSettings();
        assertEquals(45, config.getFindProcessCheckTimeMin());
        assertEquals(1, config.getBleFindEnable());
    }

    @Test
    public void aFindSmsSenderIsOneOfTheSendNumbersOfTheFetchedFindConfig() throws Exception {
        wifi();
        // Registers `ReserveProvider` under its authority so content-resolver calls to it resolve
        // in Robolectric.
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        JsonObject sms = new JsonObject();
        com.google.gson.JsonArray senders = new com.google.gson.JsonArray();
        senders.add("1069001");
        senders.add("1069002");
        sms.add("sendNumbers", senders);
        synchronized (server.state) {
            server.state.findConfig.add("sms", sms);
        }
        try {
            // No `waitFor` follows this call, so the test relies on the config being stored by the
            // time it returns.
            FindConfigHelper.getFindPhoneConfigWithOptions(app, false, true);

            assertTrue(FindPhoneMessagingService.isFindPhoneSender(app, "1069002"));
            // Sender matching is exact: "1069002" is accepted, while the same digits with a
            // leading plus are not.
            assertFalse(FindPhoneMessagingService.isFindPhoneSender(app, "+1069002"));
        } finally {
            synchronized (server.state) {
                // Removes the `sms` entry so later tests see `findConfig` without it, even when an
                // assertion above fails.
                server.state.findConfig.remove("sms");
            }
        }
    }
}
