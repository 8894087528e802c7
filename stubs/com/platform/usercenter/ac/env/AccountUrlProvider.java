/*
 * Stand-in for the account SDK's AccountUrlProvider, the holder of the SDK's server and H5 base URLs (which
 * AccountEnvSwitch sets by reflection). The server base and the H5 base (where the verify pages live) come
 * from the settings stub.account.serverUrl and stub.account.h5Url (Java system properties), so that a run
 * points them at a loopback stand-in; the SDK's own hosts are hidden and not used.
 */
package com.platform.usercenter.ac.env;

public final class AccountUrlProvider {

    public static String SERVER_URL = System.getProperty("stub.account.serverUrl", "http://127.0.0.1/");

    public static String H5_STATIC_URL = System.getProperty("stub.account.h5Url", "http://127.0.0.1/");

    private AccountUrlProvider() {
    }
}
