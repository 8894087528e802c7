/*
 * Defines the error values for Bluetooth and IoT things, each a FindError whose code starts with
 * -522. The next three digits group them: 000 for general, parameter and network failures, 010 for
 * binding, the open and join find steps and key dispatch, and 020 for Bluetooth connect and bond
 * removal.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description: 蓝牙、iot 关联错误码
 */
public final class ThingErrorCodes {
    public static final FindError THING_COMMON_ERROR = new FindError(-522000001, "Thing: common error");
    public static final FindError THING_PARAM_INVALID = new FindError(-522000002, "Thing: param invalid");

    /**
     * Network entries 003 to 005 add a server-error case that the similar network groups in
     * SwitchErrorCodes and InstructionErrorCodes lack.
     */
    public static final FindError THING_NETWORK_UNAVAILABLE = new FindError(-522000003, "Thing: Network not available");
    public static final FindError THING_NETWORK_REQUEST_FAILED = new FindError(-522000004, "Thing: Network request failed");
    public static final FindError THING_NETWORK_SERVER_ERROR = new FindError(-522000005, "Thing: Network server error");

    public static final FindError BIND_THING_COMMON_ERROR = new FindError(-522010001, "bind thing common error");
    /**
     * CONNECT_BLUETOOTH_FAILED here and THING_BLUETOOTH_CONNECT_FAILED at -522020001 share the
     * message "connect bluetooth fail", so only the code shows which of the two was raised.
     */
    public static final FindError CONNECT_BLUETOOTH_FAILED = new FindError(-522010002, "connect bluetooth fail");
    public static final FindError GET_THING_DETAIL_FAILED = new FindError(-522010003, "get thing detail fail");
    /**
     * Open-find entries (004 to 007), join-find entries (008 to 010) and the key dispatch pair
     * (011, 012) come in that order. That is why JOIN_FIND_FINAL_FAILED comes after them at 013.
     */
    public static final FindError OPEN_FIND_RET_FAILED = new FindError(-522010004, "open find ret fail");
    public static final FindError OPEN_FIND_STEP1_FAILED = new FindError(-522010005, "open find step1 fail");
    public static final FindError OPEN_FIND_NOTIFY_FAILED = new FindError(-522010006, "open find notify fail");
    public static final FindError OPEN_FIND_STEP2_FAILED = new FindError(-522010007, "open find step2 fail");
    public static final FindError JOIN_FIND_REQ_FAILED = new FindError(-522010008, "join find my req fail");
    public static final FindError JOIN_FIND_STEP1_FAILED = new FindError(-522010009, "join find my step1 fail");
    public static final FindError JOIN_FIND_STEP2_FAILED = new FindError(-522010010, "join find my step2 fail");
    public static final FindError DISPATCH_KEY_FAILED = new FindError(-522010011, "dispatch key fail");
    public static final FindError DISPATCH_KEY_REPORT_FAILED = new FindError(-522010012, "dispatch key report fail");
    public static final FindError JOIN_FIND_FINAL_FAILED = new FindError(-522010013, "join find final fail");

    public static final FindError THING_BLUETOOTH_CONNECT_FAILED = new FindError(-522020001, "connect bluetooth fail");
    public static final FindError REMOVE_THING_BOND_FAILED = new FindError(-522020002, "remove thing bond fail");
}
