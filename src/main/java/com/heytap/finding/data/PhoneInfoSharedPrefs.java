/*
 * Preference store for PhoneInfo in "finding_phone_info"; the three-argument parent constructor
 * passes an empty alias, so storage is unencrypted.
 */
package com.heytap.finding.data;

import android.content.Context;

class PhoneInfoSharedPrefs extends SharedPrefs<PhoneInfo> {
    private static final String FILE_NAME = "finding_phone_info";

    public static PhoneInfoSharedPrefs create(Context context) throws PrefsException {
        return new PhoneInfoSharedPrefs(context);
    }

    public PhoneInfoSharedPrefs(Context context) throws PrefsException {
        super(context, FILE_NAME, PhoneInfo.class);
    }
}
