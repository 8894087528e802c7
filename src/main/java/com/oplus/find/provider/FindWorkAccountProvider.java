/*
 * Registers the account SDK's init provider under this app's class, unchanged.
 */
package com.oplus.find.provider;

import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider;

public class FindWorkAccountProvider extends UCAccountSDKInitProvider {
}
