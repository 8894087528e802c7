/*
 * Stand-in for the account SDK's AccountUrlProvider, the holder of the SDK's server and H5 base URLs that
 * AccountEnvSwitch sets by reflection.
 */
package com.platform.usercenter.ac.env;

public final class AccountUrlProvider {

    private AccountUrlProvider() {
    }
}
