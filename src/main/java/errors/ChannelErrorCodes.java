/*
 * Defines the fixed error values for message channels, each a FindError pairing a negative code
 * with a short English message. Every value is a static field created once when the class is
 * initialized, so each read of a field returns that same instance. Every code begins with -518,
 * and the next two digits group the entries by area: 00 general, 01 empty or null input, 02
 * sending, 03 connecting, 04 Bluetooth, 05 network push, 06 SMS, 07 watch, 08 car and 09 local
 * area network. The last four digits count the entries within a group.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description:  通道错误码
 */
public final class ChannelErrorCodes {
    /**
     * General failures count up from 1 in group 00. For example, -518000004 is the fourth general
     * entry, a connect exception, and it is separate from CHANNEL_CONNECT_FAILED in group 03.
     */
    public static final FindError CHANNEL_COMMON_ERROR = new FindError(-518000001, "channel common error");
    public static final FindError CHANNEL_PARAM_INVALID = new FindError(-518000002, "channel param invalid");
    public static final FindError CHANNEL_UNSUPPORTED_MESSAGE_TYPE = new FindError(-518000003,"channel unsupported message type");
    public static final FindError CHANNEL_CONNECT_EXCEPTION = new FindError(-518000004,"channel connect exception");
    public static final FindError CHANNEL_RECEIVE_DISPATCH_EXCEPTION = new FindError(-518000005,"channel receive dispatch exception");

    /**
     * Input checks on messages, senders, receivers and channel lists form group 01, kept apart
     * from the send group below. For example, -518010002 reads as group 01, entry 2, the
     * null-message case.
     */
    public static final FindError CHANNEL_MESSAGE_EMPTY = new FindError(-518010001,"channel message is empty");
    public static final FindError CHANNEL_MESSAGE_NULL = new FindError(-518010002,"channel message is null");
    public static final FindError CHANNEL_SENDER_OR_RECEIVER_EMPTY = new FindError(-518010003,"channel sender or receiver is empty");
    public static final FindError CHANNEL_LIST_EMPTY = new FindError(-518010004,"channel list is empty");

    /**
     * Send failures form group 02. A timeout on a single send (-518020002) and a timeout on the
     * whole send (-518020004) have separate codes, so the two cases can be told apart by number
     * alone.
     */
    public static final FindError CHANNEL_SEND_FAILED = new FindError(-518020001,"channel send failed");
    public static final FindError CHANNEL_SEND_TIMEOUT = new FindError(-518020002,"channel send timeout");
    /**
     * The message ends with an open "e = " label, so it reads as a complete sentence only when
     * exception text is appended after it. CHANNEL_BLUETOOTH_EXCEPTION, CAR_CONTROL_EXCEPTION and
     * CAR_GET_BIND_EXCEPTION end with a similar trailing label.
     */
    public static final FindError CHANNEL_SEND_EXCEPTION = new FindError(-518020003,"channel send exception, e = ");
    public static final FindError CHANNEL_TOTAL_SEND_TIMEOUT = new FindError(-518020004,"channel total send timeout");
    public static final FindError CHANNEL_UNSUPPORTED_CHANNEL_TYPE = new FindError(-518020005,"channel unsupported channel type");
    public static final FindError CHANNEL_SEND_OR_RECEIVE_NULL = new FindError(-518020006,"channel send or receive is null");

    /**
     * Group 03 holds a single entry, numbered 0001.
     */
    public static final FindError CHANNEL_CONNECT_FAILED = new FindError(-518030001,"channel connect failed");

    /**
     * The Bluetooth group 04 starts its numbering at 0 rather than 1, so -518040000 is the group's
     * common ring failure and the specific cases follow from 1. BLUETOOTH_SWITCH_OFF has no
     * CHANNEL_ prefix, yet its code places it in this group.
     */
    public static final FindError CHANNEL_BLUETOOTH_RING_FAILED_COMMON = new FindError(-518040000,"channel bluetooth ring fail common");
    public static final FindError CHANNEL_BLUETOOTH_RING_NOT_SUPPORTED = new FindError(-518040001,"channel bluetooth not support ring");
    public static final FindError BLUETOOTH_SWITCH_OFF = new FindError(-518040002,"bluetooth switch is not open");
    public static final FindError CHANNEL_BLUETOOTH_DEVICE_INFO_NULL = new FindError(-518040003,"channel bluetooth device info null");
    public static final FindError CHANNEL_BLUETOOTH_RING_FAILED = new FindError(-518040004,"channel bluetooth ring fail");
    public static final FindError CHANNEL_BLUETOOTH_CONNECT_FAILED = new FindError(-518040005,"channel bluetooth connect fail");
    public static final FindError CHANNEL_BLUETOOTH_EXCEPTION = new FindError(-518040006,"channel bluetooth exception = ");

    /**
     * Group 05 covers network parameters, push receipt and parsing, and connect and request
     * failures, numbered 1 to 6 in that order.
     */
    public static final FindError CHANNEL_NET_PARAM_INVALID = new FindError(-518050001,"channel net param invalid");
    public static final FindError CHANNEL_NET_PUSH_RECEIVER_NULL = new FindError(-518050002,"channel net push receiver null");
    public static final FindError CHANNEL_NET_PUSH_PARSE_FAILED = new FindError(-518050003,"channel net push parse fail");
    public static final FindError CHANNEL_NET_PUSH_TYPE_UNSUPPORTED = new FindError(-518050004,"channel net push type not support");
    public static final FindError CHANNEL_NET_CONNECT_FAILED = new FindError(-518050005,"channel net connect fail");
    public static final FindError CHANNEL_NET_REQUEST_FAILED = new FindError(-518050006,"channel net request fail");

    /**
     * SMS entries use group 06 and drop the CHANNEL_ prefix from both name and message, so only
     * the -51806 code places them in the channel range. The STR1 names are used as they stand.
     */
    public static final FindError SMS_CHANNEL_PARAM_INVALID = new FindError(-518060001,"sms channel param invalid");
    public static final FindError SMS_EMPTY_CONTENT = new FindError(-518060002,"sms empty content");
    public static final FindError SMS_INVALID_CONTENT = new FindError(-518060003,"sms invalid content");
    public static final FindError SMS_DECODE_STR1_EMPTY = new FindError(-518060004,"sms decode str1 empty");
    public static final FindError SMS_DECODE_STR1_INVALID = new FindError(-518060005,"sms decode str1 invalid");
    public static final FindError SMS_INVALID_DEVICE_ID = new FindError(-518060006,"sms invalid device id");
    public static final FindError SMS_MD5_MISMATCH = new FindError(-518060007,"sms md5 not match");
    public static final FindError SMS_DATA_NETWORK_DISABLED = new FindError(-518060008,"sms not open data network");
    public static final FindError SMS_OPEN_DATA_NETWORK_FAILED = new FindError(-518060009,"sms open data network failed");

    /**
     * Watch entries form group 07. Their names start with WATCH_ while their messages start with
     * "channel watch", so search by code or message rather than by name prefix.
     */
    public static final FindError WATCH_EXTRA_EMPTY = new FindError(-518070001,"channel watch extra empty");
    public static final FindError WATCH_PATH_EMPTY = new FindError(-518070002,"channel watch path empty");
    public static final FindError WATCH_SDK_ERROR = new FindError(-518070003,"channel watch sdk error");
    public static final FindError WATCH_NODE_ID_EMPTY = new FindError(-518070004,"channel watch node id empty");
    public static final FindError WATCH_RECEIVER_NULL = new FindError(-518070005,"channel watch receiver null");
    public static final FindError WATCH_CONNECT_FAILED = new FindError(-518070006,"channel watch connect fail");
    public static final FindError WATCH_RECEIVE_EXCEPTION = new FindError(-518070007,"channel watch receive exception");
    public static final FindError WATCH_SEND_UNSUPPORTED = new FindError(-518070008,"channel watch send unsupported");

    /**
     * Car entries form group 08. Entries 7 and 8 separate a failed bind lookup from one that
     * threw, and the second carries the same trailing "e = " label as the other exception
     * messages.
     */
    public static final FindError CAR_DEVICE_INFO_NULL = new FindError(-518080001,"channel car device info null");
    public static final FindError CAR_FLASHLIGHT_FAILED = new FindError(-518080002,"channel car flashlight fail");
    public static final FindError CAR_MESSAGE_TYPE_UNSUPPORTED = new FindError(-518080003,"channel car message type not support");
    public static final FindError CAR_RECEIVER_NULL = new FindError(-518080004,"channel car receiver null");
    public static final FindError CAR_CONTROL_EXCEPTION = new FindError(-518080005,"channel car control exception, e = ");
    public static final FindError CAR_CONNECT_FAILED_NOT_BOUND = new FindError(-518080006,"channel car connect fail, car not bind");
    public static final FindError CAR_GET_BIND_FAILED = new FindError(-518080007,"channel car get car bind fail");
    public static final FindError CAR_GET_BIND_EXCEPTION = new FindError(-518080008,"channel car get car bind exception, e = ");

    /**
     * Group 09 holds two local area network entries. The next number in sequence would be
     * -518090003.
     */
    public static final FindError LAN_CHANNEL_PARAM_INVALID = new FindError(-518090001, "local area network channel param invalid");
    public static final FindError LAN_CHANNEL_CONNECT_FAILED = new FindError(-518090002, "channel local area net connect fail");
}
