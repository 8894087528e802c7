package com.heytap.finding.protocol.fcp;

/**
 * Finding tag list
 */
public class FcpTag {

    /**
     * Tag values must stay distinct across all messages. Message tags use 0x10–0x15 and field tags
     * use 0x20–0x27 and 0x30–0x3f.
     */
    public static final int TAG_FCP_VERSION = 0x01;
    public static final int TAG_FINDING_OPCODE = 0x02;
    // join protocol
    public static final int TAG_JOIN_VERSION = 0x10;
    //Join initiated tag list
    public static final int TAG_JOIN_INITIATED_REQUEST = 0x11;
    /**
     * The initiated fields number from 0x20, so they cannot collide with the message tags.
     */
    public static final int TAG_JOIN_INITIATED_REQUEST_N = 0x20;
    public static final int TAG_JOIN_INITIATED_REQUEST_Pt_a = 0x21;
    public static final int TAG_JOIN_INITIATED_RESPONSE = 0x12;
    public static final int TAG_JOIN_INITIATED_RESPONSE_E1 = 0x22;
    public static final int TAG_JOIN_INITIATED_RESPONSE_H1 = 0x23;
    public static final int TAG_JOIN_INITIATED_RESPONSE_E2 = 0x24;
    public static final int TAG_JOIN_INITIATED_RESPONSE_H2 = 0x25;
    public static final int TAG_JOIN_INITIATED_RESPONSE_S1 = 0x26;
    public static final int TAG_JOIN_INITIATED_RESPONSE_EP_B = 0x27;
    //Join validated tag list
    public static final int TAG_JOIN_VALIDATED_REQUEST = 0x13;
    /**
     * The validated request and response fields share the 0x30 block: request 0x30–0x36, response
     * 0x37–0x3b.
     */
    public static final int TAG_JOIN_VALIDATED_REQUEST_E3 = 0x30;
    public static final int TAG_JOIN_VALIDATED_REQUEST_H3 = 0x31;
    public static final int TAG_JOIN_VALIDATED_REQUEST_E4 = 0x32;
    public static final int TAG_JOIN_VALIDATED_REQUEST_H4 = 0x33;
    public static final int TAG_JOIN_VALIDATED_REQUEST_E5 = 0x34;
    public static final int TAG_JOIN_VALIDATED_REQUEST_H5 = 0x35;
    public static final int TAG_JOIN_VALIDATED_REQUEST_S2 = 0x36;

    /**
     * 0x3c and 0x3d come after the response block because 0x37–0x3b are already taken.
     */
    public static final int TAG_JOIN_VALIDATED_REQUEST_EP_KEY_AGREEMENT_STRATEGY = 0x3c;
    public static final int TAG_JOIN_VALIDATED_REQUEST_EP_A = 0x3d;

    public static final int TAG_JOIN_VALIDATED_RESPONSE = 0x14;
    public static final int TAG_JOIN_VALIDATED_RESPONSE_E6 = 0x37;
    public static final int TAG_JOIN_VALIDATED_RESPONSE_H6 = 0x38;
    public static final int TAG_JOIN_VALIDATED_RESPONSE_E7 = 0x39;
    public static final int TAG_JOIN_VALIDATED_RESPONSE_H7 = 0x3a;
    public static final int TAG_JOIN_VALIDATED_RESPONSE_S3 = 0x3b;

    /**
     * 0x3e and 0x3f close the 0x30 block. A further field needs a new range.
     */
    public static final int TAG_JOIN_VALIDATED_RESPONSE_EP_JOIN_TIME = 0x3e;
    public static final int TAG_JOIN_VALIDATED_RESPONSE_EP_B2 = 0x3f;

    /**
     * Follows the validated response tag 0x14.
     */
    public static final int TAG_JOIN_COMPLETE = 0x15;//end of joining protocol

    //error type
    public static final int TAG_ERROR = 0xfff;
}
