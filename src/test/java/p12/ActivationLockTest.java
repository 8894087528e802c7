package p12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findmyphone.activity.BootVerifyPasswordPage;
import com.oplus.findphone.reserve.ReserveProvider;
import com.platform.usercenter.ac.env.AccountUrlProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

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
import standin.cloud.CloudServer;
import standin.cloud.SwitchEndpoints;

/**
 * The setup wizard's activation-lock page on a reset phone whose finding is on: a wrong account password is
 * refused; the right one (checked by the account server) closes finding with its ticket and the wizard goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationLockTest {

    private static final String NEXT_PAGE = "com.coloros.bootreg.wizard.NEXT";
    private String accountServerUrl;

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
        if (accountServerUrl != null) {
            AccountUrlProvider.SERVER_URL = accountServerUrl;
        }
        FindProviders.getAccountProvider(RuntimeEnvironment.getApplication()).refreshAccountState();
    }

    @Test
    public void thePageVerifiesTheAccountPasswordAndMovesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.account.name", "owner@example.com");
        System.setProperty("stub.account.userName", "Owner");
        System.setProperty("stub.account.token", "p12-token");
        System.setProperty("stub.account.ssoid", "1213");
        System.setProperty("stub.account.password", "p12-secret");
        ConsentTest.wifi();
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
        SwitchOpenEntity open = new SwitchOpenEntity();
        open.setTraceId("p12-boot-on");
        open.setScene("settings");
        open.setFromPackage(app.getPackageName());
        assertTrue(Result2.isSuccess(FindSwitchApi.open2(app, open)));
        waitFor(() -> PreTokenUtil.getOpenRetryBean() == null);
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        // The phone is reset: nobody is signed in; the account service (stand-in) still knows the account.
        System.clearProperty("stub.account.token");
        FindProviders.getAccountProvider(app).refreshAccountState();
        accountServerUrl = AccountUrlProvider.SERVER_URL;
        AccountUrlProvider.SERVER_URL = CloudServer.getDefault().url();

        // The wizard starts the page by name (declared, exported) with the next page's action.
        Intent start = new Intent().setClassName(app, BootVerifyPasswordPage.class.getName())
                .putExtra("connect_successful", NEXT_PAGE);
        ResolveInfo declared = app.getPackageManager().resolveActivity(start, 0);
        assertNotNull(declared);
        assertTrue(declared.activityInfo.exported);
        BootVerifyPasswordPage page = Robolectric.buildActivity(BootVerifyPasswordPage.class, start).setup().get();
        waitFor(() -> page.fragmentContainer.getVisibility() == View.VISIBLE);
        View content = page.contentFragment.requireView();
        EditText password = content.findViewById(R.id.pwd_edit_view);

        // A wrong password: the account server refuses it, the page says so, finding stays on.
        password.setText("wrong-pass");
        assertTrue(page.nextButton.isEnabled());
        page.nextButton.performClick();
        waitFor(() -> content.findViewById(R.id.p12_boot_lock_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.findViewById(R.id.p12_boot_lock_failed).getVisibility());
        assertFalse(page.isFinishing());
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        // The right one: its ticket closes finding on the cloud, and the wizard's next page starts.
        password.setText("p12-secret");
        page.nextButton.performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(CloudServer.getDefault().calls().contains("/v4.0/bootstrap-verify-passwd"));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        assertEquals(NEXT_PAGE, shadowOf(app).getNextStartedActivity().getAction());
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
}
