package p12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.oplus.findphone.reserve.ReserveProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.result.Result2;
import findswitch.api.FindSwitchApi;
import kvstore.KvManager;
import obrivo.SwitchOpenProcess;
import pretoken.PreTokenUtil;
import standin.cloud.CloudServer;

/**
 * Other apps ask the shared provider for the find switch: off before finding is turned on, on (1) after.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedProviderTest {
    private static final Uri URI = Uri.parse("content://com.coloros.findmyphone.provider.SharedProvider");

    @BeforeClass
    public static void startCloud() {
        CloudServer.startDefault();
    }

    @After
    public void tearDown() {
        SwitchOpenProcess.step2Running.set(false);
        KvManager.instance = null;
    }

    @Test
    public void getFindSwitchAnswersTheSwitchState() {
        System.setProperty("stub.account.name", "owner@example.com");
        System.setProperty("stub.account.token", "p12-shared-token");
        System.setProperty("stub.account.ssoid", "1214");
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Robolectric.setupContentProvider(ReserveProvider.class, ReserveProvider.AUTHORITY);
        find.helper.CommonUtils.setStatementAccepted(true, 0);
        FindRpmbApi.clearCache(app);
        FindSwitchApi.refresh(app);

        Bundle off = app.getContentResolver().call(URI, "getFindSwitch", null, new Bundle());
        assertEquals(200, off.getInt("code"));
        assertEquals(2, off.getInt("switchStatus"));

        SwitchOpenEntity open = new SwitchOpenEntity();
        open.setTraceId("p12-shared");
        open.setScene("settings");
        open.setFromPackage(app.getPackageName());
        Result2<Void> opened = FindSwitchApi.open2(app, open);
        assertTrue(String.valueOf(opened), Result2.isSuccess(opened));
        long end = System.currentTimeMillis() + 15000;
        while (PreTokenUtil.getOpenRetryBean() != null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }

        Bundle on = app.getContentResolver().call(URI, "getFindSwitch", null, new Bundle());
        assertEquals(200, on.getInt("code"));
        assertEquals(1, on.getInt("switchStatus"));
    }
}
