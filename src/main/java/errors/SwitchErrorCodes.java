/*
 * Defines the error values for the switch flow, each a FindError whose code starts with -515 and
 * whose message usually begins with "Switch:". After the common error at -515000001, the three
 * digits after -515 mark the area. These run from 061 for input parameters through 070 for
 * exceptions: 062 upgrade support, 063 state, 064 stored data, 065 network, 066 account, 067 RPMB
 * decrypt, 068 request building and step2, and 069 result handling.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description: Switch相关错误码
 */
public final class SwitchErrorCodes {
    public static final FindError SWITCH_COMMON_ERROR = new FindError(-515000001, "Switch: Common error");

    public static final FindError SWITCH_CONTEXT_PARAM_INVALID = new FindError(-515061001, "Switch: Context parameter is invalid");
    public static final FindError SWITCH_DEVICE_ID_PARAM_INVALID = new FindError(-515061002, "Switch: Device ID parameter is invalid");

    public static final FindError SWITCH_DEVICE_UNSUPPORTED_UPGRADE = new FindError(-515062001, "Switch: Device not supported for upgrade");

    public static final FindError SWITCH_STATE_CHECK_FAILED = new FindError(-515063001, "Switch: Switch state check failed");
    public static final FindError SWITCH_STATE_NOT_ALLOW_UPGRADE = new FindError(-515063002, "Switch: Switch state not allow upgrade");
    /**
     * The null content resolver takes entry 004 in group 063, after state entries 001 and 002.
     */
    public static final FindError SWITCH_CONTENT_RESOLVER_NULL = new FindError(-515063004, "Switch: Content resolver is null");

    public static final FindError SWITCH_READ_UPGRADE_DATA_FAILED = new FindError(-515064001, "Switch: Failed to read upgrade data");
    public static final FindError SWITCH_PREFERENCES_NULL = new FindError(-515064002, "Switch: Preferences is null");
    public static final FindError SWITCH_DEVICE_ID_EMPTY = new FindError(-515064003, "Switch: Device ID is empty");

    public static final FindError SWITCH_NETWORK_UNAVAILABLE = new FindError(-515065001, "Switch: Network not available");
    public static final FindError SWITCH_NETWORK_REQUEST_FAILED = new FindError(-515065002, "Switch: Network request failed");
    /**
     * Network group 065 uses the same wording as -517050002 and -517050003 in
     * InstructionErrorCodes and -522000003 and -522000004 in ThingErrorCodes. The -515 prefix
     * keeps these codes distinct.
     */
    public static final FindError SWITCH_RESPONSE_BODY_EMPTY = new FindError(-515065004, "Switch: Network response body is empty");

    public static final FindError SWITCH_ACCOUNT_STATUS_CHECK_FAILED = new FindError(-515066001, "Switch: Account status check failed");
    public static final FindError SWITCH_ACCOUNT_NOT_LOGGED_IN = new FindError(-515066002, "Switch: Account not logged in");

    public static final FindError SWITCH_RPMB_DECRYPT_FAILED = new FindError(-515067001, "Switch: RPMB decrypt failed");

    public static final FindError SWITCH_BUILD_REQUEST_PARAMS_FAILED = new FindError(-515068001, "Switch: Failed to build request parameters");

    /**
     * Group 068 combines request building (001) with step2 guards: an empty pre token for open
     * (002) or close (003), and a concurrent request rejected while open or close step2 is already
     * running (004, 005). The messages of 002 and 003 lack the "Switch:" prefix.
     */
    public static final FindError OPEN_FIND_STEP2_PRE_TOKEN_EMPTY = new FindError(-515068002, "open find step2 pre token empty");
    public static final FindError CLOSE_FIND_STEP2_PRE_TOKEN_EMPTY = new FindError(-515068003, "close find step2 pre token empty");
    public static final FindError OPEN_STEP2_ALREADY_EXECUTING = new FindError(-515068004, "Switch: Open step2 is already executing, reject concurrent request");
    public static final FindError CLOSE_STEP2_ALREADY_EXECUTING = new FindError(-515068005, "Switch: Close step2 is already executing, reject concurrent request");

    /**
     * Group 069 has separate codes for a failure while handling a success result and a failure
     * while handling a failure result.
     */
    public static final FindError SWITCH_SUCCESS_RESULT_FAILED = new FindError(-515069001, "Switch: Failed to handle success result");
    public static final FindError SWITCH_FAILURE_RESULT_FAILED = new FindError(-515069002, "Switch: Failed to handle failure result");

    /**
     * Exception group 070 starts at 002 and separates upgrade, migration and request exceptions.
     */
    public static final FindError SWITCH_UPGRADE_EXCEPTION = new FindError(-515070002, "Switch: Upgrade exception");
    public static final FindError SWITCH_MIGRATION_EXCEPTION = new FindError(-515070003, "Switch: Migration exception");
    public static final FindError SWITCH_REQUEST_EXCEPTION = new FindError(-515070004, "Switch: Request exception");
}
