/*
 * Robolectric tests that drive the app's channel work end to end. Pushes go in as JSON entities
 * through ChannelManager.deliver, SMS go in as PDUs handed to FindPhoneMessagingService, and watch
 * traffic goes through the paired watch object, which records what it receives as text. Car
 * commands, strategy choice and Bluetooth status are tested too. The default CloudServer is
 * started once for the class, and its recorded calls and traces are what traced, tracedWith and
 * the call checks read. The key-value store singleton is cleared before and after each test, and
 * push tests wait for ChannelBridge to know a remote node before delivering.
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.channel.api.bean.BaseChannelDeviceInfo;
import com.coloros.galvetro.channel.api.bean.BluetoothChannelBean;
import com.coloros.galvetro.channel.api.bean.MessageReceiver;
import com.coloros.galvetro.channel.api.bean.MessageSender;
import com.google.gson.JsonArray;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.findphone.reserve.ReserveProvider;
import com.oplus.StartedApp;
import app.config2.FindConfigHelper;
import app.strategy.FindStrategyManager;
import com.coloros.galvetro.channel.core.bean.FindChannelStrategy;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.oplus.carlink.controlsdk.CarControlCenter;
import com.heytap.wearable.oms.WatchServiceStandIn;

import android.service.carrier.CarrierMessagingService;
import android.service.carrier.MessagePdu;

import com.coloros.galvetro.channel.core.channels.sms.FindPhoneMessagingService;
import com.coloros.galvetro.channel.watch.WearWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import com.google.gson.JsonObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.carlink.CarLinkManager;
import app.channel2.FindChannelManager;
import app.model.NamedValue;
import com.heytap.finding.base.info.DeviceInfo;
import app.galvetro2.MainProcessInitializer;
import app.prefs.KvUtil;
import com.amap.api.maps.model.LatLng;
import find.helper.LocationConverter;
import kvstore.KvManager;
import app.findchannel.FindChannelApi;
import app.findchannel4.FindChannelWatchManager;
import app.result.Result2;
import app.util2.SystemUtils;
import channel.bridge.ChannelBridge;
import channel.manager.ChannelManager;
import channel.sms.SmsChannel;
import standin.cloud.CloudServer;
import wear.SendResult;

/**
 * The channel part's jobs, from the app's start (the Application inits the channels and registers
 * with the stand-in push service).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /**
     * The Robolectric Application of the current test, set again in start before each test.
     */
    private Application app;

    @BeforeClass
    public static void startCloud() {
        // Started once for the whole class, so every test's traces and calls build up on this one
        // default server.
        CloudServer.startDefault();
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // A store left open by an earlier test's app is closed and opened again as the app's start opens it.
        KvManager.instance = null;
        KvUtil.init(app);
    }

    @After
    public void stop() {
        // Cleared again after the test so the next test, or a later class, opens its own store
        // instead of this test's.
        KvManager.instance = null;
    }

    /**
     * Polls every 20 ms for at most 10 s, idling the main looper each round so work the app posts
     * there runs. The condition is checked once more after the loop, and the test fails only if it
     * is still false at the deadline.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pushOfUnknownInstructionTypeReachesNoReceiver() throws Exception {
        // Each ChannelMessage handed to the registered receiver is added here, and poll below
        // reads it without blocking the main looper.
        BlockingQueue<ChannelMessage> received = new LinkedBlockingQueue<>();
        FindChannelApi.registerChannelReceiver(app, received::add);
        // Every push test waits for this before deliver, so the entity goes through a bridge that
        // already has its remote node.
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);

        // pushBody is itself a JSON string escaped inside the entity, so its quotes are escaped
        // twice and it is parsed a second time after the outer entity.
        String entity = "{\"pushType\":\"INSTRUCTION\",\"trackId\":\"t2\","
                + "\"pushBody\":\"{\\\"instructionType\\\":7,\\\"content\\\":\\\"x\\\"}\"}";
        // deliver returning true only shows the entity was taken. With instruction type 7 nothing
        // reaches the receiver, and poll returns null after its 1 s timeout.
        assertTrue(ChannelManager.getInstance().deliver(entity));
        assertEquals(null, received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void smsFromAnUnconfiguredNumberGetsTheOrdinaryHandling() {
        FindPhoneMessagingService service = Robolectric.buildService(FindPhoneMessagingService.class).create().get();
        // The service hands parsed SMS to the SmsChannel singleton, so this test and the
        // configured-number test share one receiver.
        assertSame(SmsChannel.getInstance(), service.smsReceiver);
        // SMS-DELIVER from 12345, text "hi" (GSM 7-bit).
        byte[] pdu = {0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x00,
                0x52, 0x10, 0x10, 0x12, 0x00, 0x00, 0x00, 0x02, (byte) 0xE8, 0x34};
        // The service reports its decision through the callback, and exactly one value is
        // expected.
        List<Integer> results = new ArrayList<>();
        service.onReceiveTextSms(new MessagePdu(Collections.singletonList(pdu)), "3gpp", 0, 1, results::add);
        // RECEIVE_OPTIONS_DEFAULT lets the message continue to the phone's ordinary SMS handling.
        // Compare RECEIVE_OPTIONS_DROP in the configured-number test.
        assertEquals(Collections.singletonList(CarrierMessagingService.RECEIVE_OPTIONS_DEFAULT), results);
    }

    @Test
    public void smsWithAPartThatCannotBeReadGetsTheOrdinaryHandling() {
        FindPhoneMessagingService service = Robolectric.buildService(FindPhoneMessagingService.class).create().get();
        // SMS-DELIVER from 12345, text "hi" (GSM 7-bit), then a part that doesn't parse.
        byte[] pdu = {0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x00,
                0x52, 0x10, 0x10, 0x12, 0x00, 0x00, 0x00, 0x02, (byte) 0xE8, 0x34};
        List<Integer> results = new ArrayList<>();
        // The second part is a single zero byte. One unreadable part makes the whole message fall
        // back to the default result instead of failing the callback.
        service.onReceiveTextSms(new MessagePdu(Arrays.asList(pdu, new byte[] {0x00})), "3gpp", 0, 1, results::add);
        assertEquals(Collections.singletonList(CarrierMessagingService.RECEIVE_OPTIONS_DEFAULT), results);
    }

    @Test
    public void messageToSleepingWatchWakesItAndIsSentAgain() {
        WatchServiceStandIn watch = WatchServiceStandIn.get();
        watch.pair("watch-node-1");
        // The watch is paired and then put to sleep, so the send must wake it before the message
        // can arrive.
        watch.sleep();

        SendResult result = FindChannelWatchManager.getInstance().sendMessage(app, "find/state", "hello-watch");

        // Code 0 is the success result, and the watch records each message as path, colon,
        // payload.
        assertEquals(0, result.getCode());
        assertTrue(watch.received().contains("find/state:hello-watch"));
    }

    @Test
    public void carRingReachesTheBoundCarOnly() {
        CarLinkManager car = CarLinkManager.getInstance();
        // Binds a car under the id brand-1:VIN0001. Both callbacks are empty because the test
        // checks the binding only through controlCar.
        CarControlCenter.getInstance(app).startCarBinding("brand-1:VIN0001", 0, true, "",
                new com.oplus.carlink.controlsdk.CarControlCallback<com.oplus.carlink.controlsdk.data.CarInfo>() {
                    @Override
                    public void onResult(com.oplus.carlink.controlsdk.data.CarInfo info) {
                    }

                    @Override
                    public void onError(int code, String msg, String info) {
                    }
                });

        assertTrue(Result2.isSuccess(car.controlCar(app, "brand-1", "VIN0001")));
        // Exactly one command is recorded for the bound car. A VIN that was never bound makes
        // controlCar fail.
        assertEquals(java.util.Collections.singletonList("CAR-CALL/OPEN"),
                CarControlCenter.getInstance(app).commandsFor("brand-1", "VIN0001"));
        assertTrue(Result2.isFailure(car.controlCar(app, "brand-1", "VIN-OTHER")));
    }

    @Test
    public void watchAskingToWakeThePhoneGetsAnAwakeMessage() throws Exception {
        WatchServiceStandIn watch = WatchServiceStandIn.get();
        watch.pair("watch-node-4");

        // The watch binds the phone's wear service with the wake action.
        Robolectric.buildService(WearWorkService.class,
                new Intent("finddevice.intent.action.WEAR_TRY_AWAKEN")).create().bind();

        // The phone answers the wake bind with a message naming the watch's node id after
        // "awake:".
        waitFor(() -> watch.received().contains("awake:watch-node-4"));
    }

    @Test
    public void locationRequestFromTheWatchIsAnsweredWithThePhonesPosition() throws Exception {
        // The phone's fix (the location singletons are made from this test's app).
        StartedApp.newLocationProcess();
        // The location singletons must be made from this test's app before the GPS position is
        // set, so newLocationProcess runs first.
        StartedApp.gpsFix(31.2304, 121.4737, 8f);
        WatchServiceStandIn watch = WatchServiceStandIn.get();
        watch.pair("watch-node-5");

        // The first argument is the header (id m7, type 7) and the second is an empty JSON body.
        watch.watchSends("{\"messageId\":\"m7\",\"messageType\":7,\"targetId\":\"\",\"life\":2}", "{}");

        // The answer carries the position in the watch's (BD-09) coordinates.
        LatLng bd = LocationConverter.gcj02ToBd09(31.2304, 121.4737);
        // The expected suffix joins the converted latitude and longitude with a comma, using
        // Java's default double text. The answer must carry exactly these digits.
        String data = ":{\"data\":\"" + bd.latitude + "," + bd.longitude + "\"}";
        // The answer reuses the request's messageId and has type 1000.
        waitFor(() -> watch.received().stream().anyMatch(m -> m.contains("\"messageId\":\"m7\"")
                && m.contains("\"messageType\":1000") && m.endsWith(data)));
    }

    @Test
    public void forwardPushForTheWatchReachesTheWatch() throws Exception {
        WatchServiceStandIn watch = WatchServiceStandIn.get();
        watch.pair("watch-node-2");
        // Marks a watch as bound in the preferences. The push's bluetoothId names the paired node
        // watch-node-2.
        KvUtil.putBoolean("pref_key_has_bind_watch", true);
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);

        String entity = "{\"pushType\":\"FORWARD_PUSH\",\"forwardTarget\":1,\"trackId\":\"t3\","
                + "\"pushBody\":\"{\\\"bluetoothId\\\":\\\"watch-node-2\\\",\\\"content\\\":\\\"ring-watch\\\"}\"}";
        assertTrue(ChannelManager.getInstance().deliver(entity));
        // The forwarded content arrives at the watch as a type 3 message whose data is the
        // pushBody's content.
        waitFor(() -> watch.received().stream().anyMatch(m -> m.contains("\"messageType\":3")
                && m.endsWith(":{\"data\":\"ring-watch\"}")));
    }

    @Test
    public void stateRequestFromTheWatchIsAnsweredWithAReceipt() throws Exception {
        WatchServiceStandIn watch = WatchServiceStandIn.get();
        watch.pair("watch-node-3");

        watch.watchSends("{\"messageId\":\"m100\",\"messageType\":100,\"targetId\":\"\",\"life\":2}", "{}");

        // A type 100 request is answered with type 1000 under the same messageId and data "1".
        waitFor(() -> watch.received().stream().anyMatch(m -> m.contains("\"messageId\":\"m100\"")
                && m.contains("\"messageType\":1000") && m.endsWith(":{\"data\":\"1\"}")));
    }

    /**
     * Scans every trace the server recorded. It is true only when both event_id and the given key
     * are present and both match exactly as strings. With no match it returns false, so callers
     * poll it through waitFor.
     */
    private static boolean traced(String eventId, String key, String value) {
        for (JsonObject t : CloudServer.getDefault().state.traces()) {
            if (t.has("event_id") && eventId.equals(t.get("event_id").getAsString())
                    && t.has(key) && value.equals(t.get(key).getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedInstructionReachesTheInstructionReceivePath() throws Exception {
        // The user agreed to the terms (the licence screen starts the instruction module then).
        MainProcessInitializer.initAfterAgreeCta(app);
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);

        String entity = "{\"pushType\":\"INSTRUCTION\",\"trackId\":\"t-ring\","
                + "\"pushBody\":\"{\\\"instructionType\\\":15,\\\"content\\\":\\\"ring-body\\\"}\"}";
        assertTrue(ChannelManager.getInstance().deliver(entity));

        // A dispatch-result trace carrying the push's trackId shows the instruction went through
        // the instruction receive path.
        waitFor(() -> traced("find_instruction_event_dispatch_result", "track_id", "t-ring"));
    }

    @Test
    public void customMessagePushInLostModeFetchesTheLockScreenMessage() throws Exception {
        // Puts the phone in the lost-mode lock state, and the CUSTOM_MSG push below needs no
        // pushBody.
        SystemUtils.openLockDeadState(app);
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);

        assertTrue(ChannelManager.getInstance().deliver("{\"pushType\":\"CUSTOM_MSG\",\"trackId\":\"t-msg\"}"));

        waitFor(() -> traced("find_req_get_custom_lock_message_result", "req_source", "push"));
        // The trace's req_source "push" and the recorded endpoint call together show that the push
        // caused the fetch.
        assertTrue(CloudServer.getDefault().calls().contains("/phone/puppet/v3/getCustomLockMessage"));
    }

    /**
     * Unlike traced, this matches only the event id and then needs every fragment to appear
     * anywhere in the trace's JSON text, as key or value. With no fragments, any trace with that
     * event id matches, since all starts true.
     */
    private static boolean tracedWith(String eventId, String... fragments) {
        for (JsonObject t : CloudServer.getDefault().state.traces()) {
            if (t.has("event_id") && eventId.equals(t.get("event_id").getAsString())) {
                String text = t.toString();
                boolean all = true;
                for (String f : fragments) {
                    all &= text.contains(f);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The account that the sign-in stand-in signs in, and the phone's secure storage. */
    private static void signIn() {
        // Registers ReserveProvider under its authority so the secure storage reads done while
        // signed in find a provider.
        StartedApp.signIn("channel@example.com", "Channel", "channel-token", "1010");
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
    }

    @Test
    public void lockPushesReportTheLockTypeThenFetchTheTypedPasswordAndReportTheCheck() throws Exception {
        signIn();
        // The account lists this phone.
        CloudServer.getDefault().state.putDevice("channel-token", FindRpmbApi.getDeviceId(app).getData(), new JsonObject());
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);

        // Another device of the account asks for this phone's lock type (the user's consent comes with it).
        assertTrue(ChannelManager.getInstance().deliver(
                "{\"pushType\":\"QUERY_LOCK\",\"trackId\":\"t-q\",\"deviceId\":\"phone-b\"}"));
        // The lock-type report must reach the cloud before the verify push is sent.
        waitFor(() -> CloudServer.getDefault().calls().contains("/phone/puppet/v4/reportLockScreenStatus"));

        // Its user typed the password there: this phone fetches it and reports the check.
        assertTrue(ChannelManager.getInstance().deliver(
                "{\"pushType\":\"VERIFY_LOCK\",\"trackId\":\"t-v\",\"deviceId\":\"phone-b\"}"));
        // Both calls must be recorded: the fetch of the password typed on phone-b, then the report
        // of the check.
        waitFor(() -> CloudServer.getDefault().calls().contains("/phone/puppet/v4/getLockScreenPwd")
                && CloudServer.getDefault().calls().contains("/phone/puppet/v4/reportLockScreenPwdVerifyResult"));
    }

    @Test
    public void notificationPushShowsTheNotificationThatOpensTheHomeScreen() throws Exception {
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);

        assertTrue(ChannelManager.getInstance().deliver("{\"pushType\":\"NOTIFICATION\",\"trackId\":\"t-n\","
                + "\"pushBody\":\"{\\\"content\\\":\\\"Finding was turned off\\\"}\"}"));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Posting happens off the test's thread, so the test polls until at least one notification
        // is shown.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Finding was turned off", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        ResolveInfo home = app.getPackageManager().resolveActivity(open, 0);
        // targetActivity is set only when the resolved entry is an activity-alias. So the content
        // intent resolves to an alias whose target is the main activity.
        assertEquals("com.oplus.findphone.client.map.FindMainActivity", home.activityInfo.targetActivity);
    }

    @Test
    public void smsFromAConfiguredNumberGoesToTheSmsChannelAndIsDropped() throws Exception {
        // The cloud's find config names the number that find SMS come from; the phone fetches it.
        JsonObject sms = new JsonObject();
        JsonArray numbers = new JsonArray();
        numbers.add("10690000");
        sms.add("sendNumbers", numbers);
        // The find config the server returns gains an "sms" object whose sendNumbers array lists
        // 10690000.
        CloudServer.getDefault().state.findConfig.add("sms", sms);
        // The phone's secure storage (the reserve partition's provider) and Wi-Fi.
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        StartedApp.wifi();
        // Fetches the config from the server, so the wifi call above must come first.
        // isFindPhoneSender then reads the fetched number.
        FindConfigHelper.getFindPhoneConfigWithOptions(app, false, true);
        assertTrue(FindPhoneMessagingService.isFindPhoneSender(app, "10690000"));

        FindPhoneMessagingService service = Robolectric.buildService(FindPhoneMessagingService.class).create().get();
        // SMS-DELIVER from 10690000, text "hi" (GSM 7-bit).
        byte[] pdu = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x00,
                0x52, 0x10, 0x10, 0x12, 0x00, 0x00, 0x00, 0x02, (byte) 0xE8, 0x34};
        List<Integer> results = new ArrayList<>();
        service.onReceiveTextSms(new MessagePdu(Collections.singletonList(pdu)), "3gpp", 0, 1, results::add);

        // An SMS from a configured number is dropped from the ordinary handling after the SMS
        // channel takes it.
        assertEquals(Collections.singletonList(CarrierMessagingService.RECEIVE_OPTIONS_DROP), results);
        // The SMS channel checked it (an unsigned text is refused there) and traced its result.
        waitFor(() -> tracedWith("receive_result", "channelSms", "10690000"));
    }

    /**
     * Keeps the strategies' order, so the comparisons below check both which channels are chosen
     * and their order.
     */
    private static List<FindChannelType> channelTypes(List<FindChannelStrategy> strategies) {
        List<FindChannelType> types = new ArrayList<>();
        for (FindChannelStrategy strategy : strategies) {
            types.add(strategy.getFindChannel().getChannelType());
        }
        return types;
    }

    @Test
    public void strategyForAPairFollowsTheChannelTheCloudGivesForTheReceiver() {
        MessageSender phone = new MessageSender(new BaseChannelDeviceInfo("phone-s1", DeviceType.PHONE));
        MessageReceiver earphone = new MessageReceiver(new BaseChannelDeviceInfo("earphone-s1", DeviceType.EARPHONE));

        List<FindChannelStrategy> strategies = FindStrategyManager.getInstance().getStrategies("t-s1", phone, earphone);

        // With both ids present, the cloud's answer for the earphone decides the single channel,
        // here Bluetooth.
        assertEquals(Collections.singletonList(FindChannelType.BLUETOOTH), channelTypes(strategies));
    }

    @Test
    public void pairTheCloudRefusesFallsBackToTheLocalRuleByDeviceType() {
        // No receiver id: the cloud refuses the pair, nothing is stored, the default applies
        // (the network for an earphone, Bluetooth only for an e-bike).
        MessageSender phone = new MessageSender(new BaseChannelDeviceInfo("phone-s2", DeviceType.PHONE));
        // The empty receiver id is what makes the cloud refuse the pair.
        MessageReceiver earphone = new MessageReceiver(new BaseChannelDeviceInfo("", DeviceType.EARPHONE));

        List<FindChannelStrategy> strategies = FindStrategyManager.getInstance().getStrategies("t-s2", phone, earphone);

        assertEquals(Collections.singletonList(FindChannelType.NET), channelTypes(strategies));
    }

    @Test
    public void bluetoothStatusOfAnAccessoryIsItsRecordKeyedByItsId() {
        MessageReceiver tag = new MessageReceiver(new BluetoothChannelBean("tag-b1", DeviceType.EARPHONE,
                "AA:BB:CC:DD:EE:01", "a1", "b2", 1));

        // Gets the accessory's Bluetooth status as a NamedValue: the key is the device id and the
        // value is a DeviceInfo.
        NamedValue status = FindChannelManager.getInstance().getChannel(FindChannelType.BLUETOOTH, tag);

        assertNotNull(status);
        assertEquals("tag-b1", status.key);
        // The address goes in upper case and comes back lower case.
        assertEquals("aa:bb:cc:dd:ee:01", ((DeviceInfo) status.value).getBleAddress());
    }
}
