/*
 * Defines a Parcelable result with an error code, message, sub code and sub message, plus a
 * catalogue of shared static instances for success and each known failure. From -1000 on, the main
 * code names a group, such as -1000 for bad parameters, -1200 for rpmb calls or -1400 for server
 * responses, and the sub code picks the case inside it. isSuccess looks only at the main code.
 * copy gives an independent instance that the setters can change without touching a shared
 * constant. A result travels either as a Parcel or as Gson JSON.
 */
package com.coloros.galvetro.basecommon.error;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 结果, 操作 接口服务的返回结果, 在服务内部进行
 *
 */
@Keep
public class FindResult implements Parcelable {

    /**
     * Plain int codes kept apart from the FindResult catalogue; none of the FindResult constants
     * below uses any of these values as its main or sub code.
     */
    public static final int ERR_CODE_SERVER_ACCOUNT_ERROR = 8026;
    public static final int ERR_CODE_SERVER_ACTION_VERIFY_FAIL = 8009;
    public static final int ERR_CODE_SERVER_ALREADY_CLOSE = 8034;
    public static final int ERR_CODE_SERVER_ILLEGAL_CALL = 8024;
    public static final int ERR_CODE_SERVER_INVALID_USER_ID = 309;
    public static final int ERR_CODE_SERVER_NOT_ALLOW_OVER_CLOSE = 8041;
    public static final int ERR_CODE_SERVER_NOT_ALLOW_OVER_OPEN = 8039;
    public static final int ERR_CODE_SERVER_TOKEN_AUTH_FAIL = 305;
    public static final int ERR_CODE_SERVER_TOKEN_FAIL = 8002;

    private static final String ERR_MSG_ACCOUNT = "get account error";
    private static final String ERR_MSG_BIND_THING = "bind thing error";
    private static final String ERR_MSG_HTTP = "http request error";
    private static final String ERR_MSG_PARAM = "invalid parameter";
    private static final String ERR_MSG_REMOTE_OPEN = "remote open find error";
    private static final String ERR_MSG_RPMB = "call rpmb error";
    private static final String ERR_MSG_SERVER = "server resp error";
    private static final String ERR_MSG_SMS = "sms find error";
    private static final String ERR_SELL_MODE = "sell mode not allow open";

    public static final String SUCCESS_MSG = "success";
    public static final String UNKNOWN_MSG = "unknown";
    public static final int UNKNOWN_CODE = -1;

    /**
     * SUCCESS has errCode 0, the value isSuccess compares against; because it uses the
     * two-argument constructor, its sub code is -1 and its sub message is "unknown".
     */
    public final static FindResult SUCCESS = new FindResult(0, SUCCESS_MSG);
    public final static FindResult ERROR_COMMON = new FindResult(-1, UNKNOWN_MSG);
    /**
     * Differs from ERROR_COMMON only in sub code -10 and its sub message, so the two can be told
     * apart only through getSubErrCode.
     */
    public final static FindResult ERROR_COMMON_EXCEPTION = new FindResult(-1, UNKNOWN_MSG, -10, UNKNOWN_MSG);

    /**
     * Codes -2 to -5 each have their own main code and the default sub code, so the main code
     * alone identifies the case.
     */
    public final static FindResult ERROR_NETWORK_UNAVAILABLE = new FindResult(-2, "network unavailable");
    public final static FindResult ERROR_CLOSE_SSOID_INCONSISTENT = new FindResult(-3, "login ssoid is not same as open find ssoid");
    public final static FindResult ERROR_READ_SWITCH_SETTINGS = new FindResult(-4, "read switch settings error");
    public final static FindResult ERROR_READ_SWITCH_UNKNOWN = new FindResult(-5, "find switch status unknown");

    // 处理响应结果
    public static final FindResult ERROR_LOST_FAIL = new FindResult(-20, "lost find fail");
    /**
     * The lost group, -20 to -29, gives each case its own main code instead of sharing one main
     * code with distinct sub codes.
     */
    public static final FindResult ERROR_LOST_EMPTY_CONTENT = new FindResult(-21, "lost empty content");
    public static final FindResult ERROR_LOST_EMPTY_LOCK_INFO = new FindResult(-22, "lost empty lock info");

    public static final FindResult ERROR_LOST_P_NOT_SET_LOCK_PWD_AND_PWD_EMPTY = new FindResult(-23, "lost P not set pwd and input pwd is empty");
    public static final FindResult ERROR_LOST_R_NOT_SET_LOCK_PWD_AND_PWD_EMPTY = new FindResult(-24, "lost R not set pwd and input pwd is empty");
    public static final FindResult ERROR_LOST_SET_LOCK_CREDENTIAL_FAIL = new FindResult(-25, "lost set lock credential fail");
    public static final FindResult ERROR_LOST_VERIFY_CREDENTIAL_FAIL = new FindResult(-26, "lost verify credential fail");
    public static final FindResult ERROR_LOST_SET_PWD_EXCEPTION = new FindResult(-27, "lost set pwd exception");
    public static final FindResult ERROR_LOST_P_EMPTY_PWD_EMPTY = new FindResult(-28, "lost P empty pwd");
    public static final FindResult ERROR_LOST_P_SET_PWD_FAIL = new FindResult(-29, "lost set P pwd fail");

    /**
     * 输入错误
     */
    public static final FindResult ERROR_PARAM = new FindResult(-1000, "invalid parameter");
    /**
     * All ERROR_PARAM_* entries share errCode -1000 and its message and differ only in subErrCode
     * -100 to -109. For example, INVALID_DEVICE_ID has -101 and INVALID_TOKEN has -103, so a check
     * on getErrCode treats them alike. -100 is also the sub code of
     * ERROR_OPEN_FIND_STEP2_PRE_TOKEN_EMPTY under -2000, so a sub code only means something
     * together with its main code.
     */
    public static final FindResult ERROR_PARAM_INVALID_CONTEXT = new FindResult(-1000, "invalid parameter", -100, UNKNOWN_MSG);
    public static final FindResult ERROR_PARAM_INVALID_DEVICE_ID = new FindResult(-1000, "invalid parameter", -101, UNKNOWN_MSG);
    public static final FindResult ERROR_PARAM_INVALID_ACCOUNT_NAME = new FindResult(-1000, "invalid parameter", -102, UNKNOWN_MSG);
    public static final FindResult ERROR_PARAM_INVALID_TOKEN = new FindResult(-1000, "invalid parameter", -103, UNKNOWN_MSG);
    public static final FindResult ERROR_PARAM_INVALID_TICKET_NUMBER = new FindResult(-1000, "invalid parameter", -104, UNKNOWN_MSG);
    public static final FindResult ERROR_PARAM_INVALID_INSTRUCTION = new FindResult(-1000, "invalid parameter", -105, "instruction is null");
    public static final FindResult ERROR_PARAM_INVALID_REQ_RESP_TYPE = new FindResult(-1000, "invalid parameter", -106, "reqRespType is null");
    public static final FindResult ERROR_PARAM_INVALID_INSTRUCTION_TYPE = new FindResult(-1000, "invalid parameter", -107, "instruction type is null");
    public static final FindResult ERROR_PARAM_INVALID_MSG_ID = new FindResult(-1000, "invalid parameter", -108, "invalid msg id");
    public static final FindResult ERROR_PARAM_SELL_MODE = new FindResult(-1000, "invalid parameter", -109, "sell mode not allow open");

    // 网络和服务
    public static final FindResult ERROR_HTTP = new FindResult(-1100, "http request error");

    //rpmb
    public static final FindResult ERROR_RPMB = new FindResult(-1200, "call rpmb error");
    /**
     * Under main code -1200, sub codes -200 to -208 tell the failing rpmb step apart, while
     * ERROR_RPMB itself keeps the default sub code -1.
     */
    public static final FindResult ERROR_RPMB_GET_ALL_RPMB_INFO = new FindResult(-1200, "call rpmb error", -200, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_GET_SSOID = new FindResult(-1200, "call rpmb error", -201, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_GET_DEVICE_ID = new FindResult(-1200, "call rpmb error", -202, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_GET_UNIQUE_ID = new FindResult(-1200, "call rpmb error", -203, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_GET_RSA_VERSION = new FindResult(-1200, "call rpmb error", -204, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_GET_PUBLIC_KEY = new FindResult(-1200, "call rpmb error", -205, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_ENCODE = new FindResult(-1200, "call rpmb error", -206, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_ENCRYPT_FAILED = new FindResult(-1200, "call rpmb error", -208, UNKNOWN_MSG);
    public static final FindResult ERROR_RPMB_USER_ID_IS_DAMAGED = new FindResult(-1200, "call rpmb error", -207, UNKNOWN_MSG);

    // 账户模块仓工具类通用异常
    public static final FindResult ERROR_ACCOUNT = new FindResult(-1300, "get account error");
    /**
     * The account group shares -1300 and uses sub codes -300 to -302 and -310 to -312, each with
     * its own sub message.
     */
    public static final FindResult ERROR_ACCOUNT_VERIFY_CANCEL = new FindResult(-1300, "get account error", -300, "user cancel verify");
    public static final FindResult ERROR_ACCOUNT_VERIFY_FAIL = new FindResult(-1300, "get account error", -301, "account verify fail");
    public static final FindResult ERROR_ACCOUNT_VERIFY_INVALID_TOKEN = new FindResult(-1300, "get account error", -302, "verify invalid token");
    public static final FindResult ERROR_ACCOUNT_LOGIN_RESULT_IS_NULL = new FindResult(-1300, "get account error", -310, "login result is null");
    public static final FindResult ERROR_ACCOUNT_CALL_LOGIN_EXCEPTION = new FindResult(-1300, "get account error", -311, "call login exception");
    public static final FindResult ERROR_ACCOUNT_VERIFY_TICKET_NO_EMPTY = new FindResult(-1300, "get account error", -312, "verify ticket no empty");


    // 服务端响应错误(不区分接口Action用法)
    public static final FindResult ERROR_SERVER = new FindResult(-1400, "server resp error");
    /**
     * Server response failures share -1400 with sub codes -400 to -403; the plain ERROR_SERVER
     * keeps sub code -1.
     */
    public static final FindResult ERROR_SERVER_STOP_LOCATION = new FindResult(-1400, "server resp error", -400, "stop location");
    public static final FindResult ERROR_SERVER_INVALID_BIZ_CODE = new FindResult(-1400, "server resp error", -401, UNKNOWN_MSG);
    public static final FindResult ERROR_SERVER_INVALID_BIZ_DATA = new FindResult(-1400, "server resp error", -402, "biz data is null");
    public static final FindResult ERROR_SERVER_RETURNS_CODE = new FindResult(-1400, "server resp error", -403, UNKNOWN_MSG);

    //sms find
    public static final FindResult ERROR_SMS_FIND = new FindResult(-1500, "sms find error");
    /**
     * Unlike most groups, each sms entry sets its own errMsg equal to its subErrMsg, so within
     * -1500 both the message and the sub code change from case to case.
     */
    public static final FindResult ERROR_SMS_EMPTY_CONTENT = new FindResult(-1500, "empty content", -500, "empty content");
    public static final FindResult ERROR_SMS_INVALID_CONTENT = new FindResult(-1500, "invalid content", -501, "invalid content");
    public static final FindResult ERROR_SMS_DECODE_STR1_EMPTY = new FindResult(-1500, "decode str1 empty", -502, "decode str1 empty");
    public static final FindResult ERROR_SMS_DECODE_STR1_INVALID = new FindResult(-1500, "decode str1 invalid", -503, "decode str1 invalid");
    public static final FindResult ERROR_SMS_INVALID_DEVICE_ID = new FindResult(-1500, "invalid DeviceId", -504, "invalid DeviceId");
    public static final FindResult ERROR_SMS_MD5_NOT_MATCH = new FindResult(-1500, "md5 not match", -505, "md5 not match");
    public static final FindResult ERROR_SMS_NOT_OPEN_DATA_NETWORK = new FindResult(-1500, "not open data network", -506, "not open data network");
    public static final FindResult ERROR_SMS_OPEN_DATA_NETWORK_FAILED = new FindResult(-1500, "open data network failed", -507,
            "open data network failed");

    // Android 系统异常,
    public static final FindResult ERROR_SYS_NOT_SUPPORT_VERIFY_LOCK_PWD = new FindResult(-1600, "not support verify lock pwd", -600,
            "not support verify lock pwd");
    /**
     * System failures share -1600, and each sets its own errMsg alongside sub codes -600 to -602.
     */
    public static final FindResult ERROR_SYS_QUERY_LOCK_PWD = new FindResult(-1600, "query lock pwd error", -601, "query lock pwd error");
    public static final FindResult ERROR_SYS_VERIFY_LOCK_PWD = new FindResult(-1600, "verify lock pwd error", -602, "verify lock pwd error");

    //手机端远程开启模块异常
    public static final FindResult ERROR_REMOTE_OPEN = new FindResult(-1700, "remote open find error", -700, "remote open find error");
    /**
     * Even the base ERROR_REMOTE_OPEN carries a sub code, -700, so every -1700 entry has a
     * specific sub code from -700 to -706.
     */
    public static final FindResult ERROR_REMOTE_OPEN_NOT_SET_LOCK_PWD = new FindResult(-1700, "remote open find error", -701, "not set lock screen pwd");
    public static final FindResult ERROR_REMOTE_OPEN_TIMEOUT = new FindResult(-1700, "remote open find error", -702, "timeout");
    public static final FindResult ERROR_REMOTE_OPEN_ACCOUNT_VERIFY = new FindResult(-1700, "remote open find error", -703, "account verify error");
    public static final FindResult ERROR_REMOTE_OPEN_UNKNOWN_LOCK_PWD_TYPE = new FindResult(-1700, "unknown lock pwd type", -704, "unknown lock pwd type");
    public static final FindResult ERROR_REMOTE_OPEN_USER_CANCEL_IN_QUERY_LOCK_PWD = new FindResult(-1700, "user cancel in query lock pwd type", -705,
            "user cancel in query lock pwd type");
    public static final FindResult ERROR_REMOTE_OPEN_LOCK_PWD_TYPE_NOT_MATCH = new FindResult(-1700, "lock pwd type not match", -706,
            "lock pwd type not match");

    /*
       开启模块
     */
    public static final FindResult ERROR_OPEN_FIND_STEP2_PRE_TOKEN_EMPTY = new FindResult(-2000, "open find step2 pre token close", -100,
            "lock pwd type not match");
    // get switch config error
    public static final FindResult ERROR_OPEN_FIND_GET_CONFIG_ERROR = new FindResult(-2001, "get switch config error");

    /*
        校验流程专用错误码
     */
    public static final FindResult ERROR_SWITCH_STATE_RETURN_NULL_IN_CALIBRATE = new FindResult(-2020, "get switch state return null in calibrate flow");
    /**
     * The calibration codes -2020 to -2025 are not declared in numeric order (-2024 comes before
     * -2022), so they are best located by name.
     */
    public static final FindResult ERROR_SWITCH_STATE_INVALID_IN_CALIBRATE = new FindResult(-2021, "get switch state is invalid in calibrate flow");
    public static final FindResult ERROR_LOGIN_OR_RPMB_SSOID_IS_NULL_IN_CALIBRATE = new FindResult(-2024,
            "login or rpmb ssoid is null in calibrate flow");
    public static final FindResult ERROR_DEVICEID_IS_NULL_IN_CALIBRATE = new FindResult(-2022, "deviceId is null in calibrate flow");
    public static final FindResult ERROR_DOWNGRADE_NET_ERROR_IN_CALIBRATE = new FindResult(-2025, "downgrade net error in calibrate flow");
    public static final FindResult ERROR_SWITCH_STATE_IS_OPEN_IN_CALIBRATE = new FindResult(-2023, "switch is open in calibrate flow");


    // 指令执行错误
    public static final FindResult ERROR_INSTRUCT_COMMON_ERROR = new FindResult(-2100, "instruction execution common error");
    /**
     * Instruction failures use main codes -2100 to -2103, one per case, with the default sub code.
     */
    public static final FindResult ERROR_INSTRUCT_INVALID_PARAM = new FindResult(-2101, "instruction invalid parameter");
    public static final FindResult ERROR_INSTRUCT_EXECUTE_TIMEOUT = new FindResult(-2102, "instruction execution timeout");
    public static final FindResult ERROR_INSTRUCT_SEND_TIMEOUT = new FindResult(-2103, "instruction send timeout");



    // 错误码
    private int errCode;

    // 错误信息
    private String errMsg;

    // 子错误码
    private int subErrCode;

    // 子错误信息
    private String subErrMsg;

    /**
     * @param errCode 错误码
     * @param errMsg  错误消息
     */
    public FindResult(int errCode, String errMsg) {
        // Fills subErrCode with UNKNOWN_CODE and subErrMsg with UNKNOWN_MSG, so ERROR_HTTP reads
        // back as -1100, "http request error", -1, "unknown".
        this(errCode, errMsg, UNKNOWN_CODE, UNKNOWN_MSG);
    }

    public FindResult(int errCode, String errMsg, int subErrCode, String subErrMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.subErrCode = subErrCode;
        this.subErrMsg = subErrMsg;
    }

    /**
     * Reads int, String, int, String in the same order writeToParcel writes them; reordering
     * either side alone would scramble the fields.
     */
    public FindResult(Parcel parcel) {
        errCode = parcel.readInt();
        errMsg = parcel.readString();
        subErrCode = parcel.readInt();
        subErrMsg = parcel.readString();
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getSubErrCode() {
        return subErrCode;
    }

    public String getSubErrMsg() {
        return subErrMsg;
    }

    /**
     * The static constants are shared instances, so calling a setter on one changes it for every
     * user; call copy first and change the copy.
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setSubErrCode(int subErrCode) {
        this.subErrCode = subErrCode;
    }

    public void setSubErrMsg(String subErrMsg) {
        this.subErrMsg = subErrMsg;
    }

    /**
     * Compares only the main code with SUCCESS's 0. For example, new FindResult(0, "x", -5, "y")
     * counts as success, ERROR_COMMON_EXCEPTION with -1 does not, and null is false. Because
     * values are compared rather than references, results rebuilt from a Parcel or made by copy
     * still pass.
     */
    public static boolean isSuccess(FindResult result) {
        return result != null && result.errCode == SUCCESS.errCode;
    }

    /**
     * Builds a new object holding the same four values, so setters on the result leave the source,
     * often a shared constant, unchanged.
     */
    public FindResult copy() {
        return new FindResult(errCode, errMsg, subErrCode, subErrMsg);
    }

    /**
     * Lets Android rebuild a FindResult from a Parcel through the Parcel constructor and create
     * typed arrays of the right length.
     */
    public static final Creator<FindResult> CREATOR = new Creator<FindResult>() {
        @Override
        public FindResult createFromParcel(Parcel in) {
            return new FindResult(in);
        }

        @Override
        public FindResult[] newArray(int size) {
            return new FindResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold only ints and Strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errMsg);
        dest.writeInt(subErrCode);
        dest.writeString(subErrMsg);
    }

    /**
     * Creates a new Gson on every call; Gson skips static fields by default, so the JSON holds
     * only errCode, errMsg, subErrCode and subErrMsg under those names.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Builds readable text by hand with unquoted keys and values, so it is not JSON; toJson
        // gives the parseable form.
        return "{errCode:" + errCode + ",errMsg:" + errMsg + ",subErrCode:" + subErrCode + ",subErrMsg:" + subErrMsg + "}";
    }
}
