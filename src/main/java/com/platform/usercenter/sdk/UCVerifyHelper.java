/*
 * Reports whether the running app's package name equals one fixed package name, so request code
 * can add headers for that app alone.
 */
package com.platform.usercenter.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 *
 * 类名称：UCVerifyHelper
 * 描述: uc 验证码帮助类
 *
 */
public class UCVerifyHelper {

    public static boolean isRealmeFindPhoneClient(Context context){
        return TextUtils.equals( "com.realme.findphone.client2", context.getPackageName());
    }
}
