package com.coloros.findmyphone.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application hands ARouter the app's route tables, so each provider path the code asks FindRouter for
 * gives the app's implementation. (The paths of find_api, find_process_manage, find_location, find_channel,
 * find_event_dispatch and find_instruction join this list as their route tables come into the build.)
 */
@RunWith(RobolectricTestRunner.class)
public class FindRouterTest {
    private static final String[][] ROUTES = {
            {"/find_account/account", "account.FindAccountManager"},
            {"/find/config", "config.FindConfigManager"},
            {"/find/commonconfig", "commonconfig.CommonConfigProvider"},
            {"/find_rpmb/api", "rpmb.RpmbProviderImpl"},
            {"/find_switch/api", "findswitch.impl.FindSwitchProviderImpl"},
            {"/find_system_toggle/api", "systemtoggle.SystemToggleProvider"},
    };

    @Test
    public void providerPathsGiveTheirImplementations() {
        Context context = RuntimeEnvironment.getApplication();
        for (String[] route : ROUTES) {
            IProvider provider = FindRouter.getProvider(route[0], IProvider.class, context);
            assertNotNull(route[0], provider);
            assertEquals(route[0], route[1], provider.getClass().getName());
            // A provider is made once and handed out again.
            assertEquals(route[0], provider, FindRouter.getProvider(route[0], IProvider.class, context));
        }
    }

    @Test
    public void aPathNoTableHoldsGivesNoProvider() {
        assertNull(FindRouter.getProvider("/find_nothing/api", IProvider.class, RuntimeEnvironment.getApplication()));
    }
}
