/* Stand-in for the account SDK network module's IBizHeaderManager: the business headers a client adds. */
package com.platform.usercenter.network.header;

import android.content.Context;

import com.platform.usercenter.network.data.HeaderOpenIdBean;

public interface IBizHeaderManager {
    String extApp();

    String fromPkg(Context context);

    String pushId();

    String instantVerson();

    int fromPkgVersion(Context context, String packageName);

    String userDeviceID();

    HeaderOpenIdBean getHeaderOpenId(Context context);
}
