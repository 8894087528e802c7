/*
 * Defines the error values for RPMB operations, each a FindError with a negative code beginning
 * with -516 and an English message prefixed by its stage, such as "RPMB encode:" or "RPMB parse:".
 * The three digits after -516 name the stage: 000 context, 010 info get, 020 encode and decode,
 * 030 lock screen, 040 system, 050 hardware channel, 060 parameter tool, 070 data get, 080 verify,
 * 090 core tool and API, 100 parse, 110 API entry, 120 result parse, and 130 encrypt and decrypt.
 * The last three digits count the entries within a stage.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description: RPMB相关错误码
 */
public final class RpmbErrorCodes {
    /**
     * Stage 000 holds a single context check, numbered 001.
     */
    public static final FindError RPMB_CONTEXT_PARAM_INVALID = new FindError(-516000001, "RPMB: Context parameter is invalid");

    /**
     * Info-get entries 001 to 006 include two set-side checks, for cipher text and for the set
     * result, under the "info get" label. The stage digits, not the verb in the message, place
     * them here.
     */
    public static final FindError RPMB_INFO_LOCK_STATUS_FAILED = new FindError(-516010001, "RPMB info get: Failed to get lock status");
    public static final FindError RPMB_INFO_LOCK_SCREEN_INFO_FAILED = new FindError(-516010002, "RPMB info get: Failed to get lock screen info");
    public static final FindError RPMB_INFO_RESULT_SUMMARY_INVALID = new FindError(-516010003, "RPMB info get: Result summary is invalid");
    public static final FindError RPMB_INFO_PARSE_RESULT_FAILED = new FindError(-516010004, "RPMB info get: Failed to parse result");
    public static final FindError RPMB_INFO_SET_CIPHER_INVALID = new FindError(-516010005, "RPMB info get: Set parameter cipher text is invalid");
    public static final FindError RPMB_INFO_PARSE_SET_RESULT_FAILED = new FindError(-516010006, "RPMB info get: Failed to parse set result");

    /**
     * Encode and decode share stage 020: encode takes entries 1 to 3 and decode takes 4 and 5. So
     * -516020004 is a decode failure even though it sits in the same stage as encode.
     */
    public static final FindError RPMB_ENCODE_INSTRUCTION_PARAM_INVALID = new FindError(-516020001, "RPMB encode: Instruction parameter is invalid");
    public static final FindError RPMB_ENCODE_DEVICE_OPEN_PARAM_INVALID = new FindError(-516020002, "RPMB encode: User device open parameter is invalid");
    public static final FindError RPMB_ENCODE_PARSE_RESULT_FAILED = new FindError(-516020003, "RPMB encode: Failed to parse result");
    public static final FindError RPMB_DECODE_INSTRUCTION_PARAM_INVALID = new FindError(-516020004, "RPMB decode: Instruction parameter is invalid");
    public static final FindError RPMB_DECODE_PARSE_RESULT_FAILED = new FindError(-516020005, "RPMB decode: Failed to parse result");

    /**
     * Lock-screen stage 030 covers password and summary validation (001, 002), an unsupported
     * password unlock (003), an invalid password type (004) and a failed clear of the lock dead
     * state (005).
     */
    public static final FindError RPMB_LOCK_PASSWORD_PARAM_INVALID = new FindError(-516030001, "RPMB lock screen: Password parameter is invalid");
    public static final FindError RPMB_LOCK_PASSWORD_SUMMARY_INVALID = new FindError(-516030002, "RPMB lock screen: Password result summary is invalid");
    public static final FindError RPMB_LOCK_UNLOCK_BY_PASSWORD_UNSUPPORTED = new FindError(-516030003, "RPMB lock screen: Unlock by password is not supported");
    public static final FindError RPMB_LOCK_SCREEN_PASSWORD_TYPE_INVALID = new FindError(-516030004, "RPMB lock screen: Lock screen password type is invalid");
    public static final FindError RPMB_LOCK_CLEAR_DEAD_STATE_FAILED = new FindError(-516030005, "RPMB lock screen: Failed to clear lock dead state");

    /**
     * Stage 040 has one system-level entry.
     */
    public static final FindError RPMB_SYSTEM_ERROR = new FindError(-516040001, "RPMB system: System error");

    /**
     * Hardware channel stage 050 lists failures of the hardware call: a null crypto service, a
     * timeout, a null result, a result of the wrong size, a failed retry and a failed command,
     * numbered 001 to 006.
     */
    public static final FindError RPMB_HW_CRYPTO_SERVICE_NULL = new FindError(-516050001, "RPMB hardware channel: CryptoEng service is null");
    public static final FindError RPMB_HW_CALL_TIMEOUT = new FindError(-516050002, "RPMB hardware channel: Call timeout");
    public static final FindError RPMB_HW_RESULT_NULL = new FindError(-516050003, "RPMB hardware channel: Return result is null");
    public static final FindError RPMB_HW_RESULT_SIZE_INVALID = new FindError(-516050004, "RPMB hardware channel: Return result size is invalid");
    public static final FindError RPMB_HW_RETRY_FAILED = new FindError(-516050005, "RPMB hardware channel: Retry failed");
    public static final FindError RPMB_HW_COMMAND_FAILED = new FindError(-516050006, "RPMB hardware channel: Command execution failed");

    /**
     * Parameter tool stage 060 gives each field of an encode parameter its own invalid code:
     * method type, request/response type, instruction type, unique ID and message ID. Entry 006
     * covers a failure to build the parameter as a whole.
     */
    public static final FindError RPMB_PARAM_TOOL_METHOD_TYPE_INVALID = new FindError(-516060001, "RPMB parameter tool: Encode parameter method type is invalid");
    public static final FindError RPMB_PARAM_TOOL_REQ_RESP_TYPE_INVALID = new FindError(-516060002, "RPMB parameter tool: Encode parameter request response type is invalid");
    public static final FindError RPMB_PARAM_TOOL_INSTRUCTION_TYPE_INVALID = new FindError(-516060003, "RPMB parameter tool: Encode parameter instruction type is invalid");
    public static final FindError RPMB_PARAM_TOOL_UNIQUE_ID_INVALID = new FindError(-516060004, "RPMB parameter tool: Encode parameter UniqueID is invalid");
    public static final FindError RPMB_PARAM_TOOL_MESSAGE_ID_INVALID = new FindError(-516060005, "RPMB parameter tool: Encode parameter message ID is invalid");
    public static final FindError RPMB_PARAM_TOOL_BUILD_FAILED = new FindError(-516060006, "RPMB parameter tool: Failed to build encode parameter");

    /**
     * Stage 070 has one entry, for an invalid method parameter type.
     */
    public static final FindError RPMB_DATA_GET_METHOD_TYPE_INVALID = new FindError(-516070001, "RPMB data get: Method parameter type is invalid");

    /**
     * Verify stage 080 rejects the password, summary and token parameters separately (001 to 003),
     * then a result that fails to parse (004).
     */
    public static final FindError RPMB_VERIFY_PASSWORD_PARAM_INVALID = new FindError(-516080001, "RPMB verify: Password parameter is invalid");
    public static final FindError RPMB_VERIFY_SUMMARY_PARAM_INVALID = new FindError(-516080002, "RPMB verify: Summary parameter is invalid");
    public static final FindError RPMB_VERIFY_TOKEN_PARAM_INVALID = new FindError(-516080003, "RPMB verify: Token parameter is invalid");
    public static final FindError RPMB_VERIFY_PARSE_RESULT_FAILED = new FindError(-516080004, "RPMB verify: Failed to parse result");

    /**
     * Core tool stage 090 starts at entry 002. It also holds RPMB_API_PROVIDER_UNAVAILABLE at 013,
     * whose message prefix is "RPMB API" rather than "core tool".
     */
    public static final FindError RPMB_CORE_MOVE_DATA_FAILED = new FindError(-516090002, "RPMB core tool: Failed to move data");
    public static final FindError RPMB_CORE_DATA_NOT_MOVED = new FindError(-516090003, "RPMB core tool: Data not moved");
    public static final FindError RPMB_CORE_METHOD_EXEC_FAILED = new FindError(-516090004, "RPMB core tool: Method execution failed");
    public static final FindError RPMB_CORE_RESULT_PARAM_NULL = new FindError(-516090005, "RPMB core tool: Result parameter is null");
    public static final FindError RPMB_CORE_RESULT_BUFFER_EMPTY = new FindError(-516090006, "RPMB core tool: Result buffer is empty");
    public static final FindError RPMB_CORE_PARSE_RESULT_FAILED = new FindError(-516090007, "RPMB core tool: Failed to parse result");
    public static final FindError RPMB_CORE_RESULT_SUMMARY_INVALID = new FindError(-516090008, "RPMB core tool: ResultSummary parameter is invalid");
    /**
     * Entries 009 and 010 both concern the method type, so the code, not the shared wording, tells
     * them apart.
     */
    public static final FindError RPMB_CORE_METHOD_TYPE_INVALID = new FindError(-516090009, "RPMB core tool: MethodType parameter is invalid");
    public static final FindError RPMB_CORE_METHOD_TYPE_MISMATCH = new FindError(-516090010, "RPMB core tool: Method type mismatch");
    public static final FindError RPMB_CORE_BUNDLE_PARAM_INVALID = new FindError(-516090011, "RPMB core tool: Bundle parameter is invalid");
    public static final FindError RPMB_CORE_PARSE_BUNDLE_FAILED = new FindError(-516090012, "RPMB core tool: Failed to parse bundle");
    public static final FindError RPMB_API_PROVIDER_UNAVAILABLE = new FindError(-516090013, "RPMB API: Failed to get provider");

    /**
     * Parse stage 100 goes from 001 to 003 and then counts up to 012.
     */
    public static final FindError RPMB_PARSE_RESULT_SUMMARY_NULL = new FindError(-516100001, "RPMB parse: Result summary is null");
    public static final FindError RPMB_PARSE_RESULT_BUFFER_EMPTY = new FindError(-516100003, "RPMB parse: Result buffer is empty");
    public static final FindError RPMB_PARSE_INSTRUCTION_STRING_EMPTY = new FindError(-516100004, "RPMB parse: Instruction string is empty");
    public static final FindError RPMB_PARSE_DATA_SIZE_INVALID = new FindError(-516100005, "RPMB parse: Data size is invalid");
    public static final FindError RPMB_PARSE_INSTRUCTION_LENGTH_INVALID = new FindError(-516100006, "RPMB parse: Instruction length is invalid");
    public static final FindError RPMB_PARSE_REQ_RESP_TYPE_INVALID = new FindError(-516100007, "RPMB parse: Request response type is invalid");
    public static final FindError RPMB_PARSE_INSTRUCTION_TYPE_INVALID = new FindError(-516100008, "RPMB parse: Instruction type is invalid");
    /**
     * Empty byte data and byte data that is present but all zero have separate codes (009 and
     * 010), so the two cases can be told apart by number.
     */
    public static final FindError RPMB_PARSE_BYTE_DATA_EMPTY = new FindError(-516100009, "RPMB parse: Byte data is empty");
    public static final FindError RPMB_PARSE_BYTE_DATA_ALL_ZERO = new FindError(-516100010, "RPMB parse: Byte data is all zero");
    public static final FindError RPMB_PARSE_INSTRUCTION_NULL = new FindError(-516100011, "RPMB parse: rpmbInstruction is null");
    public static final FindError RPMB_PARSE_DB_MISSING = new FindError(-516100012, "RPMB parse: db not exists");

    /**
     * API entry stage 110 begins at 004.
     */
    public static final FindError RPMB_ENTRY_LOCK_KEYGUARD_TOKEN_INVALID = new FindError(-516110004, "RPMB API entry: Lock screen parameter Keyguard Token is invalid");
    public static final FindError RPMB_ENTRY_MODIFY_LOCK_PASSWORD_FAILED = new FindError(-516110005, "RPMB API entry: Failed to modify lock screen password");
    public static final FindError RPMB_ENTRY_LOCK_SCREEN_PROVIDER_FAILED = new FindError(-516110006, "RPMB API entry: Failed to get lock screen provider");
    public static final FindError RPMB_ENTRY_VERIFY_RESULT_INVALID = new FindError(-516110007, "RPMB API entry: Lock screen parameter verify result is invalid");
    /**
     * Source order does not follow numeric order here. DEVICE_PROVIDER_FAILED (009) is declared
     * before ACCOUNT_PROVIDER_FAILED (008), so read the numbers, not the positions, when choosing
     * the next value; the highest is 011.
     */
    public static final FindError RPMB_ENTRY_DEVICE_PROVIDER_FAILED = new FindError(-516110009, "RPMB API entry: Failed to get device provider");
    public static final FindError RPMB_ENTRY_ACCOUNT_PROVIDER_FAILED = new FindError(-516110008, "RPMB API entry: Failed to get account provider");
    public static final FindError RPMB_ENTRY_CHALLENGE_INVALID = new FindError(-516110010, "RPMB API entry: Lock screen parameter Challenge is invalid");
    public static final FindError RPMB_ENTRY_SET_PASSWORD_TYPE_FAILED = new FindError(-516110011, "RPMB API entry: Failed to set lock screen password type");

    /**
     * Three separate buffer-empty values exist: -516090006 in the core tool, -516100003 in parse
     * and -516120001 here. Only the stage digits tell them apart, so logs have to be read by code.
     */
    public static final FindError RPMB_RESULT_BUFFER_EMPTY = new FindError(-516120001, "RPMB result parse: Buffer is empty");
    public static final FindError RPMB_RESULT_BUFFER_SIZE_INVALID = new FindError(-516120002, "RPMB result parse: Buffer size is invalid");
    public static final FindError RPMB_RESULT_PARSE_METHOD_TYPE_FAILED = new FindError(-516120003, "RPMB result parse: Failed to parse method type");
    /**
     * Two codes cover the execute-success status: 004 when the status bytes are empty, as the
     * message states, and 009 when the result code is wrong.
     */
    public static final FindError RPMB_RESULT_PARSE_EXEC_STATUS_FAILED = new FindError(-516120004, "RPMB result parse: Failed to parse execute success status,isExeSuccessBytes is empty");
    public static final FindError RPMB_RESULT_PARSE_PARAM_COUNT_FAILED = new FindError(-516120005, "RPMB result parse: Failed to parse parameter number");
    public static final FindError RPMB_RESULT_PARSE_PARAM_FAILED = new FindError(-516120006, "RPMB result parse: Failed to parse result parameter");
    public static final FindError RPMB_RESULT_PARAM_NULL = new FindError(-516120007, "RPMB result parse: Result parameter is null");
    public static final FindError RPMB_RESULT_PARAM_BUFFER_EMPTY = new FindError(-516120008, "RPMB result parse: Result parameter buffer is empty");
    public static final FindError RPMB_RESULT_PARSE_RESULT_CODE_ERROR = new FindError(-516120009, "RPMB result parse: Failed to parse execute success status, result code error");

    /**
     * Stage 130 places encrypt at 002 to 004 and decrypt at 006 and 007, the same way stage 020
     * splits encode and decode.
     */
    public static final FindError RPMB_ENCRYPT_TEXT_PARAM_INVALID = new FindError(-516130002, "RPMB encrypt: Text parameter is invalid");
    public static final FindError RPMB_ENCRYPT_DEVICE_OPEN_PARAM_INVALID = new FindError(-516130003, "RPMB encrypt: User device open parameter is invalid");
    public static final FindError RPMB_ENCRYPT_PARSE_RESULT_FAILED = new FindError(-516130004, "RPMB encrypt: Failed to parse result");
    public static final FindError RPMB_DECRYPT_CIPHER_PARAM_INVALID = new FindError(-516130006, "RPMB decrypt: Cipher text parameter is invalid");
    public static final FindError RPMB_DECRYPT_PARSE_RESULT_FAILED = new FindError(-516130007, "RPMB decrypt: Failed to parse result");
}
