/*
 * Holds byte codes for an accessory protocol: the request IDs, the three message kinds request,
 * response and notification, one notification code and one control code.
 */
package com.heytap.finding.connectivity.ble;

 public class FindingAccessoryConstants
{
    /**
     * Finding accessory request ids
     */
    public static final class FINDING_CHAR_REQUEST_ID
    {
        public static final byte FND_REQ_VERSION = 0x01;
        public static final byte FND_REQ_FEATURE = 0x02;
        public static final byte FND_REQ_JOIN_NETWORK = 0x03;
        public static final byte FND_REQ_REMOVE_NETWORK = 0x04;
        public static final byte FND_REQ_DISPATCH_NEW_KEYS = 0x05;
        public static final byte FND_REQ_NEW_KEY = 0x06;
        public static final byte FND_REQ_SET_ADV_PARAM = 0x07;
        public static final byte FND_REQ_STOP_FINDING_ADV = 0X08;
        public static final byte FND_REQ_AUTH_REQ_FOR_CONTROL = 0X09;
        public static final byte FND_REQ_SIMPLE_HAND_SHAKE = 0X0A;
        /**
         * An int one past the last request ID, so a check such as id < FND_REQ_MAX accepts 0x01
         * through 0x0A.
         */
        public static final int FND_REQ_MAX = 0X0B;
    }

    /**
     * These reuse values 0x01 to 0x03 that the request IDs also use, so a value only has meaning
     * together with the field it was read from.
     */
    public static final byte REQUEST = 0x01;
    public static final byte RESPONSE = 0x02;
    public static final byte NOTIFICATION = 0x03;

    /**
     * This notification code and the control code below each count from 0x01 in their own
     * numbering, apart from the request IDs.
     */
    public static final byte FND_NOTIFICATION_JOIN_NETWORK_RESULT = 0x01;

    public static final byte CTRL_REQ_RINGING = 0x01;
}
