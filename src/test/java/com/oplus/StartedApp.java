package com.oplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.reserve.ReserveProvider;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import app.galvetro2.MainProcessInitializer;
import app.location.LocationHelper;
import app.result.Result2;
import app.thread.Scheduler2;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import kvstore.KvManager;
import location.AMapLocationHelper;
import location.LocationControllerHolder;
import obrivo.SwitchCloseProcess;
import obrivo.SwitchOpenProcess;
import pretoken.PreTokenUtil;
import standin.account.AccountVerifyPage;
import standin.cloud.CloudServer;

/**
 * What the tests that run the app share: the stand-in cloud server, started before the app (which reads its URL),
 * the account the sign-in stand-in signs in, the Wi-Fi, the user's consent, finding turned on, main-looper waits.
 */
public abstract class StartedApp {
    protected Application app;
    protected CloudServer server;

    @BeforeClass
    public static void startCloud() {
        CloudServer.startDefault();
    }

    @Before
    public void started() {
        app = RuntimeEnvironment.getApplication();
        server = CloudServer.getDefault();
    }

    /** Signs in the account (a null user name stays unset). */
    public static void signIn(String name, String userName, String token, String ssoid) {
        System.setProperty("stub.account.name", name);
        if (userName != null) {
            System.setProperty("stub.account.userName", userName);
        }
        System.setProperty("stub.account.token", token);
        System.setProperty("stub.account.ssoid", ssoid);
    }

    public static void signOut() {
        for (String key : new String[] {"name", "userName", "token", "ssoid"}) {
            System.clearProperty("stub.account." + key);
        }
    }

    /** The phone is on Wi-Fi (Robolectric's default network has no type name, which the app's checks read). */
    public static void wifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(wifi);
    }

    /** The Wi-Fi reaches the internet (the switch checks that the network is validated). */
    public static void validatedWifi() {
        wifi();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** The user agreed to the app's terms; the secure storage's provider is up and the switch reads its state. */
    public static void agreed() {
        agreed(false);
    }

    /** start: then the app's work starts as on consent, and its background work ends; a new process's ids. */
    public static void agreed(boolean start) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        find.helper.CommonUtils.setStatementAccepted(true, 0);
        if (start) {
            MainProcessInitializer.init(app);
            waitFor(() -> !Scheduler2.hasUnDoTaskInBgExecutor());
            ClientIdUtils.deviceId = "";
        }
        FindRpmbApi.clearCache(app);
        FindSwitchApi.refresh(app);
    }

    /** The user turns finding on in the settings: step 1 succeeds, then step 2 ends on the network thread. */
    public static void findingOn(String traceId) {
        Application app = RuntimeEnvironment.getApplication();
        SwitchOpenEntity open = new SwitchOpenEntity();
        open.setTraceId(traceId);
        open.setScene("settings");
        open.setFromPackage(app.getPackageName());
        Result2<Void> opened = FindSwitchApi.open2(app, open);
        assertTrue(String.valueOf(opened), Result2.isSuccess(opened));
        waitFor(() -> PreTokenUtil.getOpenRetryBean() == null);
    }

    /**
     * The app's process ends: no switch step runs on, the next start opens its own key-value store, and the account
     * signs out (the app forgets it as on the sign-out broadcast).
     */
    protected void endProcess() {
        SwitchOpenProcess.step2Running.set(false);
        SwitchCloseProcess.step2Running.set(false);
        KvManager.instance = null;
        signOut();
        System.clearProperty("stub.account.password");
        FindProviders.getAccountProvider(app).refreshAccountState();
    }

    /** The app asked the account to verify (toVerify): the user types the password on the account's verify page. */
    protected void verifyWithPassword(Intent toVerify, String password) throws Exception {
        assertEquals(VerifySystemBasicMainActivity.class.getName(), toVerify.getComponent().getClassName());
        VerifySystemBasicMainActivity main = Robolectric.buildActivity(VerifySystemBasicMainActivity.class, toVerify)
                .setup().get();
        ShadowActivity.IntentForResult pageRequest = shadowOf(main).getNextStartedActivityForResult();
        VerifySysWebExtActivity page = Robolectric.buildActivity(VerifySysWebExtActivity.class, pageRequest.intent)
                .setup().get();
        idle();
        WebView web = findWebView(page.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("VerifySys");
        bridge.getClass().getMethod("onFinish", String.class).invoke(bridge,
                AccountVerifyPage.submit(shadowOf(web).getLastLoadedUrl(), password));
        idle();
        shadowOf(main).receiveResult(pageRequest.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new process: the location singletons are made from this app, which may locate. */
    public static ShadowLocationManager newLocationProcess() {
        Application app = RuntimeEnvironment.getApplication();
        AMapLocationHelper.instance = null;
        LocationControllerHolder.instance = AMapLocationHelper.getInstance();
        LocationHelper.INSTANCE = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return shadowOf(app.getSystemService(LocationManager.class));
    }

    /** Location and GPS are on, and the GPS's last fix is here. */
    public static void gpsFix(double latitude, double longitude, float accuracy) {
        ShadowLocationManager lm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Waits (up to 20 s) while the main looper delivers what the app waits for (broadcasts, location fixes). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            Thread.sleep(300);
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }
}
