/*
 * Defines the error values used around instructions, each a FindError with a negative code
 * starting with -517 and an English message. The two digits after -517 mark the stage: 00 general
 * and dispatch checks, 01 parameter validation, 02 execution timeout, 03 sending, 04 executor
 * results and 05 reporting. Within a group the last four digits count the entries. Group 04 is the
 * exception, split into blocks of a hundred as the comment above its first entry describes.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description: 指令错误码
 */
public final class InstructionErrorCodes {
    /**
     * Besides the general error, group 00 holds dispatch checks for a null message type and empty
     * content. That empty-content case differs from the group 01 code -517010005 only in the stage
     * where the check happens.
     */
    public static final FindError INSTRUCTION_COMMON_ERROR = new FindError(-517000001, "instruction execution common error");
    public static final FindError INSTRUCTION_FIND_SWITCH_OFF = new FindError(-517000002, "instruction execution find switch off");
    public static final FindError INSTRUCTION_DISPATCH_MSG_TYPE_NULL = new FindError(-517000003, "instruction event dispatch msg type is null");
    public static final FindError INSTRUCTION_DISPATCH_CONTENT_EMPTY = new FindError(-517000004, "instruction event dispatch content is empty");

    /**
     * Parameter checks run from -517010001 to -517010010. RETRY_NOT_IN_DB covers a retried
     * instruction that has no matching record in the database, as its message states.
     */
    public static final FindError INSTRUCTION_INVALID_PARAM = new FindError(-517010001, "instruction invalid parameter");
    public static final FindError INSTRUCTION_INVALID_PARAM_INSTRUCTION = new FindError(-517010002, "instruction invalid parameter instruction");
    public static final FindError INSTRUCTION_INVALID_PARAM_TYPE = new FindError(-517010003, "instruction invalid parameter instruction type");
    public static final FindError INSTRUCTION_INVALID_PARAM_UNSUPPORTED_TYPE = new FindError(-517010004, "instruction invalid parameter un support instruction type");
    public static final FindError INSTRUCTION_INVALID_PARAM_EMPTY_CONTENT = new FindError(-517010005, "instruction invalid parameter empty content");
    public static final FindError INSTRUCTION_INVALID_PARAM_EMPTY_LOCK_INFO = new FindError(-517010006, "instruction invalid parameter empty lock info");
    public static final FindError INSTRUCTION_INVALID_PARAM_UNSUPPORTED_STATE = new FindError(-517010007, "instruction invalid parameter un support instruction state");
    public static final FindError INSTRUCTION_INVALID_PARAM_RETRY_NOT_IN_DB = new FindError(-517010008, "instruction invalid parameter retry instruct does not exist in database");
    public static final FindError INSTRUCTION_INVALID_PARAM_MSG_ID = new FindError(-517010009, "instruction invalid parameter msg id");
    public static final FindError INSTRUCTION_INVALID_PARAM_REQ_RESP_TYPE = new FindError(-517010010, "instruction invalid parameter req resp type");

    /**
     * Group 02 has a single execution timeout, kept apart from INSTRUCTION_SEND_TIMEOUT
     * (-517030001). This lets a timeout while running be told apart from a timeout while sending.
     */
    public static final FindError INSTRUCTION_EXECUTION_TIMEOUT = new FindError(-517020001, "instruction execution timeout");

    /**
     * Send-stage checks cover each side of the message in turn. A null receiver, an empty receiver
     * device id and a null receiver device type take entries 5 to 7, and the same three sender
     * checks take entries 8 to 10.
     */
    public static final FindError INSTRUCTION_SEND_TIMEOUT = new FindError(-517030001, "instruction send timeout");
    public static final FindError INSTRUCTION_SEND_FAILED = new FindError(-517030002, "instruction send failed");
    public static final FindError INSTRUCTION_SEND_BUILD_MESSAGE_FAILED = new FindError(-517030003, "instruction send build message failed");
    public static final FindError INSTRUCTION_SEND_REQUEST_NULL = new FindError(-517030004, "instruction send request is null");
    public static final FindError INSTRUCTION_SEND_RECEIVER_NULL = new FindError(-517030005, "instruction send receiver is null");
    public static final FindError INSTRUCTION_SEND_RECEIVER_DEVICE_ID_EMPTY = new FindError(-517030006, "instruction send receiver deviceId is empty");
    public static final FindError INSTRUCTION_SEND_RECEIVER_DEVICE_TYPE_NULL = new FindError(-517030007, "instruction send receiver deviceType is null");
    public static final FindError INSTRUCTION_SEND_SENDER_NULL = new FindError(-517030008, "instruction send sender is null");
    public static final FindError INSTRUCTION_SEND_SENDER_DEVICE_ID_EMPTY = new FindError(-517030009, "instruction send sender deviceId is empty");
    public static final FindError INSTRUCTION_SEND_SENDER_DEVICE_TYPE_NULL = new FindError(-517030010, "instruction send sender deviceType is null");

    /**
     * Group 04 is split by executor in blocks of hundreds: 00xx erase data, 01xx lost, 02xx
     * ixrolio, 03xx location. For example, -517040105 is lost entry 05.
     */
    public static final FindError ERASE_DATA_SET_PROPERTIES_FAILED = new FindError(-517040001, "instruction executor: eraseData set properties fail");
    public static final FindError ERASE_DATA_CHECK_EXECUTE_FAILED = new FindError(-517040002, "instruction executor: eraseData check need execute fail");
    /**
     * The lost block starts at entry 00, unlike the erase block, which starts at 01. P and R are
     * kept as they appear in the names and messages.
     */
    public static final FindError LOST_P_NO_PWD_EMPTY_INPUT = new FindError(-517040100, "instruction executor: lost P not set pwd and input pwd is empty");
    public static final FindError LOST_R_NO_PWD_EMPTY_INPUT = new FindError(-517040101, "instruction executor: lost R not set pwd and input pwd is empty");
    public static final FindError LOST_SET_CREDENTIAL_FAILED = new FindError(-517040102, "instruction executor: lost lost set lock credential fail");
    public static final FindError LOST_VERIFY_CREDENTIAL_FAILED = new FindError(-517040103, "instruction executor: lost lost verify credential fail");
    public static final FindError LOST_SET_PWD_EXCEPTION = new FindError(-517040104, "instruction executor: lost set pwd exception");
    public static final FindError LOST_P_EMPTY_PWD = new FindError(-517040105, "instruction executor: lost P empty pwd");
    public static final FindError LOST_SET_P_PWD_FAILED = new FindError(-517040106, "instruction executor: lost set P pwd fail");
    public static final FindError LOST_SET_KEYGUARD_PWD_R_ERROR = new FindError(-517040107, "instruction executor: lost set keygurad pwd begin r error");
    /**
     * The 02xx block holds one entry about clearing a lock dead state. RpmbErrorCodes has a
     * separate value with similar wording, RPMB_LOCK_CLEAR_DEAD_STATE_FAILED at -516030005, and
     * the two differ by number.
     */
    public static final FindError IXROLIO_CLEAR_LOCK_DEAD_ERROR = new FindError(-517040200, "instruction executor: set un lost clear lock dead error");
    /**
     * The location block 03xx also starts at 00 and has one entry.
     */
    public static final FindError LOCATION_FAILED = new FindError(-517040300, "instruction executor: location fail");


    /**
     * Report group 05: the network-unavailable and request-failed messages match entries in
     * SwitchErrorCodes and ThingErrorCodes, but the -517 prefix keeps these codes distinct.
     */
    public static final FindError REPORT_RPMB_ENCODE_EMPTY = new FindError(-517050001, "instruction report: rpmb encode is empty");
    public static final FindError REPORT_NETWORK_UNAVAILABLE = new FindError(-517050002, "instruction report: Network not available");
    public static final FindError REPORT_NETWORK_REQUEST_FAILED = new FindError(-517050003, "instruction report: Network request failed");
    public static final FindError REPORT_SERVER_STOP_LOCATION = new FindError(-517050004, "instruction report: server stop location");
}
