/*
 * Builds the toast text shown after the find feature is switched on or off. getToastMsg picks the
 * success message for the direction, optionally in the language given by a tag. Unless only the
 * success text is wanted, it then replaces that text with an error message chosen from the
 * result's error and sub-error codes. It uses the application context and returns "" if that
 * context is not available.
 */
package find.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.R;
import com.oplus.FindMyPhoneApplication;

import java.util.Locale;

import app.util2.LanguageUtils;
import find.log.LogUtil2;

public class OpenCloseToast {
    public static String getToastMsg(boolean opened, boolean onlySuccess, FindResult result, String newLanguage) {
        String msgBody = "";
        Context context = FindMyPhoneApplication.getAppContext();

        if (context == null) {
            LogUtil2.logWarn("OpenCloseFindHelper", "getToastMsg error context is null");
            return msgBody;
        }
        LogUtil2.logDebug("OpenCloseFindHelper", "getToastMsg language:" + newLanguage);
        // A new locale is used only when the tag splits into a non-empty language and country. In
        // that case the process-wide default Locale also changes, not just the context used for
        // this message.
        if (!TextUtils.isEmpty(newLanguage)) {
            Pair<String, String> languageInfo = LanguageUtils.splitLanguageTag(newLanguage);
            String realLanguage = languageInfo.first;
            String country = languageInfo.second;
            LogUtil2.logDebug("OpenCloseFindHelper", "getToastMsg realLanguage:" + realLanguage + ",country:" + country);
            if (!TextUtils.isEmpty(realLanguage) && !TextUtils.isEmpty(country)) {
                Locale newLocale = new Locale(realLanguage, country);
                Locale.setDefault(newLocale);
                Configuration configuration = new Configuration();
                configuration.locale = newLocale;
                context = FindMyPhoneApplication.getAppContext().createConfigurationContext(configuration);
            }
        }
        String deviceName = context.getString(R.string.my_device);
        msgBody = context.getString(R.string.find_open_success, deviceName);
        if (!opened) {
            msgBody = context.getString(R.string.find_close_success, deviceName);
        }

        // result is read only past this point, so it may be null only when onlySuccess is true.
        if (onlySuccess) {
            return msgBody;
        }

        // Unmatched error codes keep the success message
        int subErrCode = result.getSubErrCode();
        int errCode = result.getErrCode();
        if (subErrCode == FindResult.ERROR_PARAM_INVALID_DEVICE_ID.getSubErrCode()) {
            msgBody = context.getString(R.string.toast_device_not_support_find_check_account);
        } else if (subErrCode == FindResult.ERROR_PARAM_INVALID_TOKEN.getSubErrCode()
                || subErrCode == FindResult.ERROR_PARAM_INVALID_ACCOUNT_NAME.getSubErrCode()) {
            msgBody = context.getString(R.string.network_exception_find_fail);
        } else if (errCode == FindResult.ERROR_HTTP.getErrCode()) {
            msgBody = context.getString(R.string.network_exception_open_find_fail);
        } else if (errCode == FindResult.ERROR_SERVER.getErrCode()) {
            // Server errors start from the generic open-failure text. Sub-error 8039 replaces it
            // with the too-frequent text, and 305, 309, 8002, 8009 and 8026 replace it with the
            // find-failure text.
            msgBody = context.getString(R.string.network_exception_open_find_fail);
            if (8039 == subErrCode) {
                msgBody = context.getString(R.string.network_operation_open_find_too_frequently);
            } else if (8024 == subErrCode
                    || 8034 == subErrCode
                    || 8041 == subErrCode) {
                // these codes keep the generic server failure message
            } else if (305 == subErrCode
                    || 309 == subErrCode
                    || 8002 == subErrCode
                    || 8009 == subErrCode
                    || 8026 == subErrCode
            ) {
                msgBody = context.getString(R.string.network_exception_find_fail);
            }
        }

        return msgBody;
    }

}
