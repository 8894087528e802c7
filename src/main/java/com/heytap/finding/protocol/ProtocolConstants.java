/*
 * Collects protocol codes. The sixteen TYPE values 0x00 to 0x0F fill the 4-bit type nibble of a
 * payload entry. The four ENDTYPE values fill the 2-bit end-type field of a header's first byte,
 * where ProtocolPayload reads them to join segmented payloads.
 */
package com.heytap.finding.protocol;

public interface ProtocolConstants {

    public static final byte TYPE_DOUBLE = 0x00;
    public static final byte TYPE_FLOAT = 0x01;
    public static final byte TYPE_INT32 = 0x02;
    public static final byte TYPE_INT64 = 0x03;
    public static final byte TYPE_UINT32 = 0x04;
    public static final byte TYPE_UINT64 = 0x05;
    public static final byte TYPE_SINT32 = 0x06;
    public static final byte TYPE_SINT64 = 0x07;
    public static final byte TYPE_FIXED32 = 0x08;
    public static final byte TYPE_FIXED64 = 0x09;
    public static final byte TYPE_SFIXED32 = 0x0A;
    public static final byte TYPE_SFIXED64 = 0x0B;
    public static final byte TYPE_BOOL = 0x0C;
    public static final byte TYPE_STRING = 0x0D;
    public static final byte TYPE_BYTES = 0x0E;
    public static final byte TYPE_CONSTRUCTED = 0x0F;

    public static final int LENGTH_DEFAULT = -1;

    public static final int ENDTYPE_NONE = 0x00;
    public static final int ENDTYPE_START = 0x01;
    public static final int ENDTYPE_CENTER = 0x02;
    public static final int ENDTYPE_END = 0x03;
}
