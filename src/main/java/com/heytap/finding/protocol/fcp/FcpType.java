/*
 * Numeric value type codes for the tag-type-length-value encoding, plus the fixed value length
 * each numeric type implies. Types 0 to 12 have a set width, while STRING, BYTES and CONSTRUCTED
 * do not.
 */
package com.heytap.finding.protocol.fcp;

/**
 * Value types for TTLV encoding
 */
public class FcpType {

    //map type
    public static final int DOUBLE = 0;
    public static final int FLOAT = 1;
    public static final int INT32 = 2;
    public static final int INT64 = 3;
    public static final int UINT32 = 4;
    public static final int UINT64 = 5;
    public static final int SINT32 = 6;
    public static final int SINT64 = 7;
    public static final int FIXED32 = 8;
    public static final int FIXED64 = 9;
    public static final int SFIXED32 = 10;//4bytes
    public static final int SFIXED64 = 11;//8bytes
    public static final int BOOL = 12;//1byte
    public static final int STRING = 13;//bytes
    public static final int BYTES = 14;//bytes
    public static final int CONSTRUCTED = 15;//nodes
    /**
     * Equals CONSTRUCTED, the highest code, so the codes shown run from 0 to 15.
     */
    public static final int MAX_LIMIT = 15;

    /**
     * Returns 8 or 4 for the numeric types and 1 for BOOL, for example SFIXED32 gives 4. STRING,
     * BYTES, CONSTRUCTED and unknown codes give -1, so their length must come from the encoded
     * length field. NumberUtil.getLengthByType repeats this switch.
     */
    public static int mappingLength(int type) {
        int length = -1;
        switch (type) {
            case DOUBLE:
            case INT64:
            case UINT64:
            case SINT64:
            case FIXED64:
            case SFIXED64:
                length = 8;
                break;
            case FLOAT:
            case INT32:
            case UINT32:
            case SINT32:
            case FIXED32:
            case SFIXED32:
                length = 4;
                break;
            case BOOL:
                length = 1;
                break;
            default:
                break;
        }
        return length;
    }
}
