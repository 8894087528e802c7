package p12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.common.ui.MoreSettingFragment;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.reserve.ReserveProvider;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.galvetro2.MainProcessInitializer;
import app.result.Result2;
import app.thread.Scheduler2;
import find.helper.CommonUtils;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import kvstore.KvManager;
import obrivo.SwitchCloseProcess;
import obrivo.SwitchOpenProcess;
import pretoken.PreTokenUtil;
import standin.account.AccountVerifyPage;
import standin.cloud.CloudServer;
import standin.cloud.SwitchEndpoints;

/** More settings: with finding on, its find switch turned off (and the account password verified) closes finding. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    @BeforeClass
    public static void startCloud() {
        CloudServer.startDefault();
    }

    @After
    public void tearDown() {
        SwitchOpenProcess.step2Running.set(false);
        SwitchCloseProcess.step2Running.set(false);
        KvManager.instance = null;
        for (String key : new String[] {"name", "userName", "token", "ssoid", "password"}) {
            System.clearProperty("stub.account." + key);
        }
        FindProviders.getAccountProvider(RuntimeEnvironment.getApplication()).refreshAccountState();
    }

    @Test
    public void theFindSwitchClosesFindingAfterTheAccountPasswordCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.account.name", "owner@example.com");
        System.setProperty("stub.account.userName", "Owner");
        System.setProperty("stub.account.token", "p12-token");
        System.setProperty("stub.account.ssoid", "1212");
        System.setProperty("stub.account.password", "p12-secret");
        ConsentTest.wifi();
        // The Wi-Fi reaches the internet (the switch checks that the network is validated).
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        CommonUtils.setStatementAccepted(true, 0);
        MainProcessInitializer.init(app);
        waitFor(() -> !Scheduler2.hasUnDoTaskInBgExecutor());
        FindRpmbApi.clearCache(app);
        ClientIdUtils.deviceId = "";
        FindSwitchApi.refresh(app);
        // Finding is on.
        SwitchOpenEntity open = new SwitchOpenEntity();
        open.setTraceId("p12-on");
        open.setScene("settings");
        open.setFromPackage(app.getPackageName());
        assertTrue(Result2.isSuccess(FindSwitchApi.open2(app, open)));
        waitFor(() -> PreTokenUtil.getOpenRetryBean() == null);
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        idle();
        MoreSettingFragment fragment = (MoreSettingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.more_container);
        assertTrue(fragment.mFindFunctionPref.isChecked());

        // A wrong account password leaves finding on.
        turnOffAndVerify(app, fragment, "wrong");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.mFindFunctionPref.isChecked());
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        turnOffAndVerify(app, fragment, "p12-secret");
        waitFor(() -> !SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getCloseRetryBean() == null);
        idle();

        assertFalse(fragment.mFindFunctionPref.isChecked());
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
    }

    /** The user taps the switch, confirms the warning and types the password on the account's verify page. */
    private static void turnOffAndVerify(Application app, MoreSettingFragment fragment, String password)
            throws Exception {
        fragment.mFindFunctionPref.performClick();
        idle();
        fragment.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent toVerify = shadowOf(app).getNextStartedActivity();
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

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            Thread.sleep(300);
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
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
}
