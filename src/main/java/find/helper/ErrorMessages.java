/*
 * Maps numeric error codes to localized message strings from the app resources. getErrorMessage
 * returns an empty string for a null context or for any code without a case, so callers must treat
 * "" as meaning there is no message. Several codes share one message through fall-through cases,
 * and both positive and negative codes are handled.
 */
package find.helper;

import android.content.Context;

public class ErrorMessages {
    public static String getErrorMessage(Context context, int errorCode) {
        String msgBody = "";

        if (context == null) {
            return msgBody;
        }

        // Examples: -100, 100, 20 and 21 all give error_network; -200 and 6 give
        // request_parameter_error; 8 and -400 give equipment_serverVerify_fail; 28 and -300 give
        // register_get_token_fail.
        switch (errorCode) {
            case -100:
                // fall through
            case 100:
                // fall through
            case 20:
                // fall through
            case 21:
                return context.getString(R.string.error_network);
            case -200:
                // fall through
            case 6:
                return context.getString(R.string.request_parameter_error);

            case 3:
                return context.getString(R.string.equipment_getImei_or_serialNum_fauil);
            case 4:
                return context.getString(R.string.register_get_account_fail);
            case 14:
                return context.getString(R.string.error_busy);
            case 15:
                return context.getString(R.string.report_basic_info_fail);
            case 27:
                return context.getString(R.string.phone_no_sim_card);

            case 8:
                // fall through
            case -400:
                return context.getString(R.string.equipment_serverVerify_fail);

            case 22:
                return context.getString(R.string.request_too_many_request);

            case 28:
                // fall through
            case -300:
                return context.getString(R.string.register_get_token_fail);
            case 29:
                return context.getString(R.string.error_29);

            case 25:
                return context.getString(R.string.token_error);

            case 26:
                return context.getString(R.string.error_26);

            case 23:
                return context.getString(R.string.serial_number_error);
            case 2020:
                return context.getString(R.string.authentication_failed);
            case 2014:
                return context.getString(R.string.server_operation_too_frequently);
            case 2015:
                return context.getString(R.string.server_too_many_operation);
            case 2030:
                return context.getString(R.string.server_need_login);
            case 3020:
                return context.getString(R.string.error_3020);
            case 2031:
                return context.getString(R.string.error_2031);
            case 2032:
                return context.getString(R.string.error_2032);
            case 3015:
                return context.getString(R.string.server_busy_try_again);
            case 3014:
                return context.getString(R.string.error_3014);
            case -1001:
                return context.getString(R.string.error_watch_unreachable);
            // -1000 and -1010 both resolve to permission_deny.
            case -1000:
                // fall through
            case -1010:
                return context.getString(R.string.permission_deny);
            case -1005:
                return context.getString(R.string.sp_incompatible);
            // -1004 and -1002 resolve to network_error, which is a different resource from the
            // error_network used for -100, 100, 20 and 21.
            case -1004:
            case -1002:
                return context.getString(R.string.network_error);
            case -1003:
                return context.getString(R.string.rate_limit_error_msg);

            // Any other code, including 0, returns the empty msgBody.
            default: {
                return msgBody;
            }
        }
    }
}
