package instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.google.gson.JsonObject;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import androidx.annotation.NonNull;

import app.erase.EraseDataExecutor;
import app.event.EventType;
import app.event.InstructionEvents;
import app.event.KeyedValue;
import app.eventdispatch.DispatchCallback;
import app.eventdispatch.EventDispatchRouter;
import app.find.location.LocationExecutor;
import app.galvetro2.MainProcessInitializer;
import app.instruction3.ExecutorFactory;
import app.instruction3.BaseInstructionExecutor;
import app.result.Result2;
import app.util2.SystemUtils;
import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.find.service.FindDaemonService;
import device.DeviceControl;
import findphone.FindPhoneRingManager;
import findphone.RingExecutor;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import ixrolio.IxroLioExecutor;
import keyguard.KeyguardUtil;
import standin.cloud.CloudState;
import standin.cloud.InstructionEndpoints;
import standin.cloud.SwitchEndpoints;

/**
 * Remote commands that reach this phone, as the receive path hands them to their executor (the
 * request the channel message becomes): the command is the cloud's signed body, checked in the
 * secure storage, executed, and its result reported to the stand-in cloud. Finding is on and an
 * account signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandJobsTest extends StartedApp {
    /**
     * Account token shared by sign-in and by the second phone put into the account in the send
     * test.
     */
    private static final String TOKEN = "command-token";

    @Before
    public void setUp() {
        signIn("owner@example.com", "Owner", TOKEN, "7007");
        wifi();
        agreed();
        findingOn("command-on");
        // Setup fails early if finding did not turn on, since the remove and lost tests depend on
        // that starting point.
        assertTrue(FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
    }

    @After
    public void tearDown() {
        // The owner signs out and the process ends: the next app start reads the account again.
        signOut();
        FindProviders.getAccountProvider(app).refreshAccount();
        // The cloud answers as usual again.
        InstructionEndpoints.install(server);
    }

    @Test
    public void unlockClearsTheLockDeadStateAndIsReported() {
        // Opened first so the command's effect shows as this state turning off.
        SystemUtils.openLockDeadState(app);
        assertTrue(SystemUtils.isLockDeadStateEnabled(app));

        Result2<InstructionResult> result = run(new IxroLioExecutor(), InstructionType.SET_IXROLIO, "");

        assertTrue(String.valueOf(result), Result2.isSuccess(result));
        assertFalse(SystemUtils.isLockDeadStateEnabled(app));
        assertNotNull(upload(InstructionType.SET_IXROLIO));
    }

    @Test
    public void locateReportsTheFixOfTheLocationManagerToTheCloud() throws Exception {
        // A new location process and a GPS fix are set up before the run, so the executor's wait
        // for a fix is answered when execute idles the main looper.
        newLocationProcess();
        gpsFix(22.5431, 114.0579, 6f);

        Result2<InstructionResult> result = run(new LocationExecutor(), InstructionType.LOCATION, "");

        assertTrue(String.valueOf(result), Result2.isSuccess(result));
        JsonObject upload = upload(InstructionType.LOCATION);
        assertNotNull(upload);
        // The reported content is "0#" followed by the latitude and longitude given to gpsFix,
        // then more fields.
        assertTrue(upload.get("content").getAsString(), upload.get("content").getAsString().startsWith("0#22.5431,114.0579,"));
        // The cloud also stored at least one location under this phone's id.
        List<JsonObject> located = server.state.locations(FindRpmbApi.getDeviceId(app).getData());
        assertFalse(located.isEmpty());
    }

    @Test
    public void ringPlaysAtFullAlarmVolumeUntilTheOwnerUnlocks() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Alarm volume starts at 1 so that both the raise to maximum while ringing and the return
        // to 1 after unlocking can be seen.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);

        Result2<InstructionResult> result = run(new RingExecutor(), InstructionType.RING, "");

        assertTrue(String.valueOf(result), Result2.isSuccess(result));
        assertTrue(FindPhoneRingManager.getInstance().isRinging());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertNotNull(upload(InstructionType.RING));

        // USER_PRESENT stands for the owner unlocking; idling the main looper lets its receivers
        // run before the checks.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(FindPhoneRingManager.getInstance().isRinging());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void lostModeLocksThePhoneWithTheOwnersNumber() {
        // The phone has a screen lock, so the lock stays as it is.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        // Lost mode must turn lock-dead on, so the test first proves it is off.
        assertFalse(SystemUtils.isLockDeadStateEnabled(app));

        // Of the content "13800138000#unused", only the number before '#' is expected in the
        // keyguard and in the find_phone_leave_num secure setting.
        Result2<InstructionResult> result = run(ExecutorFactory.getInstance().createLostExecutor(),
                InstructionType.SET_LOST, "13800138000#unused");

        assertTrue(String.valueOf(result), Result2.isSuccess(result));
        assertTrue(SystemUtils.isLockDeadStateEnabled(app));
        assertEquals("13800138000", KeyguardUtil.getPhoneNumber());
        String leaveNumber = Settings.Secure.getString(app.getContentResolver(), "find_phone_leave_num");
        assertTrue(leaveNumber, leaveNumber.contains("13800138000"));
        JsonObject upload = upload(InstructionType.SET_LOST);
        assertNotNull(upload);
        // The lost command's upload carries the content "0".
        assertEquals("0", upload.get("content").getAsString());
    }

    @Test
    public void ringSentToAnotherDeviceReachesTheCloud() throws Exception {
        // Phone B is held by the cloud under this account before the ring is sent to it.
        server.state.putDevice(TOKEN, "command-phone-b", secondPhone());
        // The user agreed to the terms: the instruction module starts.
        MainProcessInitializer.initAfterAgreeCta(app);
        // The sender is this phone, given by its type and client device id; the target is phone B
        // as a PHONE.
        FindDeviceInfo sender = new FindDeviceInfo(SystemUtils.getDeviceType(), ClientIdUtils.getDeviceId2(app));
        SendInstructionRequest request = new SendInstructionRequest(InstructionType.RING, sender,
                new FindDeviceInfo(DeviceType.PHONE, "command-phone-b"));
        request.setContent("");
        request.setTraceId("command-send-ring");
        request.setExtra(new HashMap<>());
        // The callback may run on another thread, so its result is handed over through a blocking
        // queue.
        LinkedBlockingQueue<Result2<SendInstructResult>> results = new LinkedBlockingQueue<>();

        EventDispatchRouter.dispatch(app, new KeyedValue<>(InstructionEvents.sendInstruction, request),
                new DispatchCallback<SendInstructResult>() {
                    @Override
                    public void onSuccess(@NonNull EventType type, @NonNull Result2<SendInstructResult> r) {
                        results.add(r);
                    }

                    // Failure is not recorded; in that case poll waits 15 seconds and returns
                    // null, which fails the assertNotNull.
                    @Override
                    public void onFailure(@NonNull EventType type) {
                    }
                });

        Result2<SendInstructResult> sent = results.poll(15, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(String.valueOf(sent), Result2.isSuccess(sent));
        InstructionEndpoints.Store store = InstructionEndpoints.store(server);
        // The store is shared with the server's threads, so it is read under its lock.
        synchronized (store) {
            assertEquals(1, store.sent.size());
            assertEquals("command-phone-b", store.sent.get(0).get("deviceId").getAsString());
            assertEquals(String.valueOf(InstructionType.RING.getCode()), store.sent.get(0).get("instructionType").getAsString());
            // The cloud holds the ring for phone B until it answers.
            assertEquals(1, store.pending.stream().filter(p -> "command-phone-b".equals(p.deviceId)).count());
        }
    }

    @Test
    public void aReportTheCloudRefusesIsSentAgainWhenTheRetryAlarmFires() throws Exception {
        // The ring is queued first, so its signed body and message id are known to both execute
        // and reported.
        InstructionEndpoints.Pending ring = InstructionEndpoints.queue(server, FindRpmbApi.getDeviceId(app).getData(),
                FindRpmbApi.getUniqueId(app).getData(), InstructionType.RING.getCode(), "", "command-retry");
        // The cloud is busy: the ring's result can't be reported.
        server.register("/instruction/phone/v1/uploadInstruction", r -> CloudState.error("500", "busy"));
        // Uses the queued body directly, because going through run would queue a second ring.
        execute(new RingExecutor(), InstructionType.RING, ring.body);
        // Stops the ring the command started, leaving only its unsent report to track.
        FindPhoneRingManager.getInstance().stopRing("test");
        assertFalse(reported(ring));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent retry = null;
        // Scans every scheduled alarm for the retry action; alarms without a PendingIntent are
        // skipped, and the last match wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && "com.oplus.galvetro.action.INSTRUCT_RETRY".equals(intent.getAction())) {
                retry = intent;
            }
        }
        assertNotNull(retry);

        // The cloud answers again; the alarm wakes the daemon service with the retry.
        InstructionEndpoints.install(server);
        // Starts the daemon service with the retry intent, as the alarm firing would.
        Robolectric.buildService(FindDaemonService.class, retry).create().startCommand(0, 1);

        waitFor(() -> reported(ring));
        FindPhoneRingManager.getInstance().stopRing("test");
        assertTrue(reported(ring));
    }

    /**
     * Only a name and a device type are given; no online or finding status.
     */
    private static JsonObject secondPhone() {
        JsonObject fields = new JsonObject();
        fields.addProperty("deviceName", "Phone B");
        fields.addProperty("deviceType", 2);
        return fields;
    }

    @Test
    public void eraseIsReportedThenTheWipeIsAskedOfTheSystem() {
        Result2<InstructionResult> result = run(new EraseDataExecutor(), InstructionType.ERASE_DATA, "");

        assertTrue(String.valueOf(result), Result2.isSuccess(result));
        assertNotNull(upload(InstructionType.ERASE_DATA));
        // Keeps the last factory-reset broadcast; it must be addressed to the system package
        // "android".
        Intent wipe = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (EraseDataExecutor.ACTION_FACTORY_RESET.equals(intent.getAction())) {
                wipe = intent;
            }
        }
        assertNotNull(wipe);
        assertEquals("android", wipe.getPackage());
    }

    @Test
    public void removeUnbindsThePhoneAndTurnsFindingOff() {
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        // The result is not checked; the outcome is the cloud switch closing, which happens
        // asynchronously and is awaited.
        run(new DeviceControl(), InstructionType.REMOVE_DEVICE, "");

        waitFor(() -> !SwitchEndpoints.isOpen(deviceId));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
    }

    @Test
    public void aCommandWithABadSignatureIsRefusedAndNothingRuns() {
        SystemUtils.openLockDeadState(app);
        // signedBody also queues the genuine command in the cloud; only its returned body is
        // altered.
        String body = signedBody(InstructionType.SET_IXROLIO, "");
        // The signature no longer matches the instruction it carries.
        String forged = java.util.Base64.getEncoder().encodeToString(
                "163x-999".getBytes(java.nio.charset.StandardCharsets.UTF_8)) + body.substring(body.indexOf('.'));

        // The forged body keeps everything from the first '.' on and swaps the part before it for
        // Base64 of different text. The executor must refuse it, so lock-dead stays on and no
        // upload appears.
        Result2<InstructionResult> result = execute(new IxroLioExecutor(), InstructionType.SET_IXROLIO, forged);

        assertTrue(Result2.isFailure(result));
        assertTrue(SystemUtils.isLockDeadStateEnabled(app));
        assertEquals(null, upload(InstructionType.SET_IXROLIO));
    }

    /**
     * Queues the command in the cloud to get a genuinely signed body, then runs it.
     */
    private Result2<InstructionResult> run(BaseInstructionExecutor executor, InstructionType type, String content) {
        return execute(executor, type, signedBody(type, content));
    }

    /** The command as the cloud sends it to this phone (signed, queued for it). */
    private String signedBody(InstructionType type, String content) {
        // Both ids come from the secure storage, so the cloud signs the command for exactly this
        // phone, and the returned body is what the phone would receive.
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        String uniqueId = FindRpmbApi.getUniqueId(app).getData();
        return InstructionEndpoints.queue(server, deviceId, uniqueId, type.getCode(), content, "command-" + type).body;
    }

    /** The request that the receive path makes of a channel message, run by its executor. */
    private Result2<InstructionResult> execute(BaseInstructionExecutor executor, InstructionType type, String body) {
        // The fields mirror a push received over the network channel; sceneId carries the signed
        // body that the executor checks.
        InstructionRequest request = new InstructionRequest();
        request.setChannel(FindChannelType.NET);
        request.setType(type);
        request.setTrackId("command-" + type);
        request.setReceiveTime(System.currentTimeMillis());
        request.setState(InstructionState.INIT);
        request.setSceneId(body);
        request.setDispatchScene("push");
        // Either callback stores the result; if neither fires before the loop ends, execute
        // returns null.
        AtomicReference<Result2<InstructionResult>> out = new AtomicReference<>();
        InstructionCallback<InstructionResult> callback = new InstructionCallback<InstructionResult>() {
            @Override
            public void onSuccess(@NonNull InstructionType t, @NonNull Result2<InstructionResult> r) {
                out.set(r);
            }

            @Override
            public void onFailure(@NonNull InstructionType t, @NonNull Result2<InstructionResult> r) {
                out.set(r);
            }
        };
        // Commands run off the main thread, as the app runs them (their history is a database);
        // meanwhile the main looper delivers what a command waits for (a location fix).
        Thread worker = new Thread(() -> executor.execute2(app, request, callback));
        worker.start();
        try {
            // Runs at most 600 rounds of 25 ms, about 15 seconds. Each round idles the main looper
            // so that main-thread work the command waits on gets run, and the loop stops as soon
            // as the worker finishes.
            for (int i = 0; i < 600 && worker.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; whatever result is already set is still returned.
            Thread.currentThread().interrupt();
        }
        return out.get();
    }

    /**
     * Matches one queued command by its type and message id; unlike the pull test's version, it
     * ignores the pending queue.
     */
    private boolean reported(InstructionEndpoints.Pending command) {
        synchronized (InstructionEndpoints.store(server)) {
            return InstructionEndpoints.store(server).uploads.stream().anyMatch(o ->
                    String.valueOf(command.instructionType).equals(o.get("instructionType").getAsString())
                            && String.valueOf(command.msgId).equals(o.get("msgId").getAsString()));
        }
    }

    /**
     * Returns the first upload whose type equals the command's code, or null when no upload has
     * it.
     */
    private JsonObject upload(InstructionType type) {
        List<JsonObject> uploads = InstructionEndpoints.store(server).uploads;
        synchronized (InstructionEndpoints.store(server)) {
            for (JsonObject o : uploads) {
                if (String.valueOf(type.getCode()).equals(o.get("instructionType").getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }
}
