/*
 * Checks that FindRouter.getProvider resolves each provider path in ROUTES to its class and
 * returns the same instance again on a second call. A path in no route table gives null instead of
 * throwing.
 */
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
 * gives the app's implementation.
 */
@RunWith(RobolectricTestRunner.class)
public class FindRouterTest {
    /**
     * Each row holds a route path and the fully qualified class name the provider must have. A
     * provider added to the app needs a row here to be covered.
     */
    private static final String[][] ROUTES = {
            {"/find_account/account", "account.FindAccountManager"},
            {"/find/config", "config.FindConfigManager"},
            {"/find/commonconfig", "commonconfig.CommonConfigProvider"},
            {"/find_rpmb/api", "rpmb.RpmbProviderImpl"},
            {"/find_switch/api", "findswitch.impl.FindSwitchProviderImpl"},
            {"/find_system_toggle/api", "systemtoggle.SystemToggleProvider"},
            {"/find_api/cta", "findapi.CtaProviderImpl"},
            {"/find_api/deviceInfo", "findapi.DeviceInfoProviderImpl"},
            {"/find_api/logic", "app.findmy.dispatch.FindLogicImpl"},
            {"/find_channel/api", "app.channel2.FindChannelProvider"},
            {"/find_event_dispatch/api", "eventdispatch.FindEventDispatchImpl"},
            {"/find_instruction/api", "instruction2.FindInstructionProviderImpl"},
            {"/find_location/api", "app.location.LocationProvider"},
            {"/find_process_manage/api", "process.ProcessProviderImpl"},
            {"/find_push_manager/api", "app.tracking2.FindPushProvider"},
    };

    @Test
    public void providerPathsGiveTheirImplementations() {
        Context context = RuntimeEnvironment.getApplication();
        for (String[] route : ROUTES) {
            // The path is the assertion message, so a failure names the route that broke.
            IProvider provider = FindRouter.getProvider(route[0], IProvider.class, context);
            assertNotNull(route[0], provider);
            assertEquals(route[0], route[1], provider.getClass().getName());
            // A provider is made once and handed out again.
            assertEquals(route[0], provider, FindRouter.getProvider(route[0], IProvider.class, context));
        }
    }

    @Test
    public void aPathNoTableHoldsGivesNoProvider() {
        // Asking for a path absent from every table returns null.
        assertNull(FindRouter.getProvider("/find_nothing/api", IProvider.class, RuntimeEnvironment.getApplication()));
    }
}
