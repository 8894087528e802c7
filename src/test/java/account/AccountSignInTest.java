/*
 * Robolectric tests of the account provider from FindProviders. The account is described by
 * stub.account system properties, which signInAs sets and the @After hook clears, so no account
 * leaks from one test into the next. The tests check the signed-in account's fields and id, the
 * not-signed-in answers to login and to bindAccount, and change detection from the token hash kept
 * in system settings.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.coloros.findmyphone.api.AccountChangeResult;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import find.provider.FindProviders;

/**
 * Sign-in through the app's account provider (IAccountProvider at /find_account/account): the account that the
 * settings name is signed in; with none set the app is told "not signed in".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    /**
     * Every property that signInAs may set; clearAccount removes each one, so a test that never
     * calls signInAs sees no account.
     */
    private static final String[] KEYS = {"name", "userName", "token", "ssoid", "avatar"};

    @After
    public void clearAccount() {
        for (String key : KEYS) {
            System.clearProperty("stub.account." + key);
        }
    }

    /**
     * The avatar is fixed; only name, user name, token and ssoid vary between tests.
     */
    private static void signInAs(String name, String userName, String token, String ssoid) {
        System.setProperty("stub.account.name", name);
        System.setProperty("stub.account.userName", userName);
        System.setProperty("stub.account.token", token);
        System.setProperty("stub.account.ssoid", ssoid);
        System.setProperty("stub.account.avatar", "http://127.0.0.1/avatar.png");
    }

    @Test
    public void configuredAccountIsSignedInWithItsNameAndToken() {
        signInAs("alice@example.org", "Alice", "tok-1", "1001");
        Application app = RuntimeEnvironment.getApplication();
        IAccountProvider provider = FindProviders.getAccountProvider(app);

        SignInAccount account = provider.getSignInAccount(app);
        assertTrue(account.isLogin);
        assertEquals("alice@example.org", account.userInfo.accountName);
        assertEquals("Alice", account.userInfo.userName);
        assertEquals("tok-1", account.token);
        // The account id is the signed-in account's ssoid.
        assertEquals("1001", provider.getAccountId(app));
    }

    @Test
    public void withNoAccountTheAppIsToldNotSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        IAccountProvider provider = FindProviders.getAccountProvider(app);

        SignInAccount[] answer = new SignInAccount[1];
        // answer[0] is read straight after login returns, so the test expects the callback to run
        // synchronously.
        provider.login(app, account -> answer[0] = account);
        assertFalse(answer[0].isLogin);
        assertEquals("not signed in", answer[0].resultMsg);
        // With no account the id is null, not an empty string.
        assertNull(provider.getAccountId(app));
    }

    @Test
    public void verifyWhileSignedOutAsksForSignInAndStartsNoVerify() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAccountProvider provider = FindProviders.getAccountProvider(activity);
        boolean[] called = new boolean[1];
        // All three callback methods set the same flag, so the test proves that none of success,
        // failure or cancel is reported.
        provider.bindAccount(activity, false, false, "1003", new IAccountProvider.VerifyCallback() {
            @Override
            public void onVerifySuccess(String token) {
                called[0] = true;
            }

            @Override
            public void onVerifyFailure(String errorCode, String errorMsg) {
                called[0] = true;
            }

            @Override
            public void onVerifyCancel() {
                called[0] = true;
            }
        });
        // Being signed out shows a toast instead, and no activity is started, so no verify page
        // opens.
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertFalse(called[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void accountChangeIsSeenFromTheAccountTokenHash() {
        Application app = RuntimeEnvironment.getApplication();
        IAccountProvider provider = FindProviders.getAccountProvider(app);
        // The hash is an int in Settings.System; the provider's answers depend only on how
        // successive reads of it compare.
        Settings.System.putInt(app.getContentResolver(), "USERCENTER_ACCOUNT_TOKEN_HASH", 11);
        // The first look only remembers the hash.
        assertEquals(AccountChangeResult.UNKNOWN, provider.getAccountChangeResult(app));
        assertEquals(AccountChangeResult.UNCHANGED, provider.getAccountChangeResult(app));
        // Going from 11 to 22 gives CHANGED once; after that 22 is the remembered value, so the
        // next read is UNCHANGED again.
        Settings.System.putInt(app.getContentResolver(), "USERCENTER_ACCOUNT_TOKEN_HASH", 22);
        assertEquals(AccountChangeResult.CHANGED, provider.getAccountChangeResult(app));
        assertEquals(AccountChangeResult.UNCHANGED, provider.getAccountChangeResult(app));
    }
}
