/* Stand-in for the account SDK's BaseApp: holds the application context that the SDK code reads (set at the app's start). */
package com.platform.usercenter;

import android.content.Context;

public class BaseApp {

    public static Context mContext;
}
