/*
 * Phone and SIM helpers built on the application context: a regex check for mobile numbers, a
 * masking routine for display, and a check that compares the SIM ids in slots 0 and 1 with the
 * ones stored in the key-value store.
 */
package com.oplus.common.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;
import app.prefs.KvUtil;
import sim.SimUtils;

import java.util.regex.Pattern;

public class PhoneUtils {
    private static final String TAG = "PhoneUtil";
    /**
     * Allows an optional +86 or 86 prefix, then 11 digits whose first three match one of the
     * listed prefixes; for example 13800000000 matches.
     */
    public static Pattern phonePattern = Pattern
            .compile("^((\\+86)|(86))?((13[0-9])|(14[5-9])|(15[0-9])|(16[0-9])|(17[0-8])|(18[0-9])" +
                    "|(19[0-9]))\\d{8}$");
    public static Context appContext = FindMyPhoneApplication.getAppContext();


    /**
     * Returns true if the SIM id in either slot differs from the stored value; false only when
     * both slots match.
     */
    public static Boolean isSimCardChanged() {
        String simSp1 = KvUtil.getString("key_sms_register_sim1", "");
        String simSp2 = KvUtil.getString("key_sms_register_sim2", "");
        LogUtil2.logInfo(TAG, "sp sim1" + simSp1 + ", sp sim2 " + simSp2);

        if (SimUtils.getSimId(appContext, 0).equals(simSp1) && SimUtils.getSimId(appContext, 1).equals(simSp2)) {
            return false;
        }
        return true;
    }

    public static boolean isPhoneNumber(String number) {
        return phonePattern.matcher(number).matches();
    }

    /**
     * Keeps the first three and last two characters and puts one star in place of each hidden
     * character. Example: an 11-character number gives 3 + 6 stars + 2; strings of five characters
     * or fewer are returned unchanged, as are null and empty strings.
     */
    public static String maskPhoneNumber(String number) {
        String result = number;
        if (!TextUtils.isEmpty(result)) {
            int length = result.length();
            // Keep the first three and last two characters visible
            if (length > 5) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.substring(0, 3));
                for (int i = 0; i < length - 5; i++) {
                    builder.append("*");
                }
                builder.append(result.substring(length - 2));
                result = builder.toString();
            }
        }
        return result;
    }

    public static void saveString(@NonNull String key, String value) {
        KvUtil.putString(key, value);
    }
}
