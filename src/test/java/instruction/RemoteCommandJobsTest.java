package instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.google.gson.JsonObject;
import com.oplus.findphone.reserve.ReserveProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import androidx.annotation.NonNull;

import app.erase.EraseDataExecutor;
import app.instruction3.BaseInstructionExecutor;
import app.result.Result2;
import app.util2.SystemUtils;
import device.DeviceControl;
import findswitch.api.FindSwitchApi;
import ixrolio.IxroLioExecutor;
import pretoken.PreTokenUtil;
import standin.cloud.CloudServer;
import standin.cloud.InstructionEndpoints;
import standin.cloud.SwitchEndpoints;

/**
 * Remote commands that reach this phone, as the receive path hands them to their executor (the
 * request the channel message becomes): the command is the cloud's signed body, checked in the
 * secure storage, executed, and its result reported to the stand-in cloud. Finding is on and an
 * account signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandJobsTest {
    private static final String TOKEN = "p7-token";
    private static final String SSOID = "7007";

    private Application app;
    private CloudServer server;

    @BeforeClass
    public static void startCloud() {
        // Before the Application starts: it reads the cloud's URL and the signed-in account.
        CloudServer.startDefault();
        System.setProperty("stub.account.name", "owner@example.com");
        System.setProperty("stub.account.userName", "Owner");
        System.setProperty("stub.account.token", TOKEN);
        System.setProperty("stub.account.ssoid", SSOID);
    }

    @Before
    public void setUp() {
        server = CloudServer.getDefault();
        app = RuntimeEnvironment.getApplication();
        // The phone is on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        // The user agreed to the app's terms.
        find.helper.CommonUtils.setStatementAccepted(true, 0);
        FindRpmbApi.clearCache(app);
        FindSwitchApi.refresh(app);
        SwitchOpenEntity open = new SwitchOpenEntity();
        open.setTraceId("p7-on");
        open.setScene("settings");
        open.setFromPackage(app.getPackageName());
        Result2<Void> opened = FindSwitchApi.open2(app, open);
        assertTrue(String.valueOf(opened), Result2.isSuccess(opened));
        waitFor(() -> PreTokenUtil.getOpenRetryBean() == null);
        assertTrue(FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
    }

    @Test
    public void unlockClearsTheLockDeadStateAndIsReported() {
        SystemUtils.openLockDeadState(app);
        assertTrue(SystemUtils.isLockDeadStateEnabled(app));

        Result2<InstructionResult> result = run(new IxroLioExecutor(), InstructionType.SET_IXROLIO, "");

        assertTrue(String.valueOf(result), Result2.isSuccess(result));
        assertFalse(SystemUtils.isLockDeadStateEnabled(app));
        assertNotNull(upload(InstructionType.SET_IXROLIO));
    }

    @Test
    public void eraseIsReportedThenTheWipeIsAskedOfTheSystem() {
        Result2<InstructionResult> result = run(new EraseDataExecutor(), InstructionType.ERASE_DATA, "");

        assertTrue(String.valueOf(result), Result2.isSuccess(result));
        assertNotNull(upload(InstructionType.ERASE_DATA));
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

        run(new DeviceControl(), InstructionType.REMOVE_DEVICE, "");

        waitFor(() -> !SwitchEndpoints.isOpen(deviceId));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
    }

    @Test
    public void aCommandWithABadSignatureIsRefusedAndNothingRuns() {
        SystemUtils.openLockDeadState(app);
        String body = signedBody(InstructionType.SET_IXROLIO, "");
        // The signature no longer matches the instruction it carries.
        String forged = java.util.Base64.getEncoder().encodeToString(
                "163x-999".getBytes(java.nio.charset.StandardCharsets.UTF_8)) + body.substring(body.indexOf('.'));

        Result2<InstructionResult> result = execute(new IxroLioExecutor(), InstructionType.SET_IXROLIO, forged);

        assertTrue(Result2.isFailure(result));
        assertTrue(SystemUtils.isLockDeadStateEnabled(app));
        assertEquals(null, upload(InstructionType.SET_IXROLIO));
    }

    private Result2<InstructionResult> run(BaseInstructionExecutor executor, InstructionType type, String content) {
        return execute(executor, type, signedBody(type, content));
    }

    /** The command as the cloud sends it to this phone (signed, queued for it). */
    private String signedBody(InstructionType type, String content) {
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        String uniqueId = FindRpmbApi.getUniqueId(app).getData();
        return InstructionEndpoints.queue(server, deviceId, uniqueId, type.getCode(), content, "p7-" + type).body;
    }

    /** The request that the receive path makes of a channel message, run by its executor. */
    private Result2<InstructionResult> execute(BaseInstructionExecutor executor, InstructionType type, String body) {
        InstructionRequest request = new InstructionRequest();
        request.setChannel(FindChannelType.NET);
        request.setType(type);
        request.setTrackId("p7-" + type);
        request.setReceiveTime(System.currentTimeMillis());
        request.setState(InstructionState.INIT);
        request.setSceneId(body);
        request.setDispatchScene("push");
        AtomicReference<Result2<InstructionResult>> out = new AtomicReference<>();
        executor.execute2(app, request, new InstructionCallback<InstructionResult>() {
            @Override
            public void onSuccess(@NonNull InstructionType t, @NonNull Result2<InstructionResult> r) {
                out.set(r);
            }

            @Override
            public void onFailure(@NonNull InstructionType t, @NonNull Result2<InstructionResult> r) {
                out.set(r);
            }
        });
        return out.get();
    }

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

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            Thread.sleep(300);
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
