/*
 * Converts shorts, ints and longs to and from big-endian byte arrays, with the most significant
 * byte first, and maps type codes to fixed value lengths. FcpValue decodes node values through
 * toInt and bytes2Long.
 */
package com.heytap.finding.protocol.utils;

import com.heytap.finding.protocol.fcp.FcpType;

/**
 * Big-Endian (network order) conversions between numbers and bytes
 */
public class NumberUtil {

    /**
     * Mirrors FcpType.mappingLength. The two switches must be changed
     * together.
     */
    public static short getLengthByType(byte type) {
        short l = -1;
        switch (type) {
            case FcpType.DOUBLE:
            case FcpType.INT64:
            case FcpType.UINT64:
            case FcpType.SINT64:
            case FcpType.FIXED64:
            case FcpType.SFIXED64:
                l = 8;
                break;
            case FcpType.FLOAT:
            case FcpType.INT32:
            case FcpType.UINT32:
            case FcpType.SINT32:
            case FcpType.FIXED32:
            case FcpType.SFIXED32:
                l = 4;
                break;
            case FcpType.BOOL:
                l = 1;
                break;
            default:
                break;
        }
        return l;
    }

    public static byte[] fromInt(int value) {
        byte[] r = new byte[4];
        intToByteArray(value, r, 0);
        return r;
    }

    /**
     * Packs four bytes high to low; for example {0x00, 0x00, 0x01, 0x02} gives 258. A null array
     * or any length other than four returns 0.
     */
    public static int toInt(byte[] value) {
        if (value == null || value.length != 4)
            return 0;
        int r = 0;
        for (int i = 0; i < value.length; ++i) {
            r <<= 8;
            // The mask stops sign extension, so byte 0x80 adds 128 instead of setting every upper
            // bit.
            int temp = value[i] & 0xFF;
            r |= temp;
        }
        return r;
    }

    /**
     * Writes the high byte at offset and the low byte at offset + 1; the caller must leave two
     * free slots or an ArrayIndexOutOfBoundsException follows.
     */
    public static void fromShort(byte[] targets, short value, int offset) {
        targets[0 + offset] = (byte) (value >> 8);
        targets[1 + offset] = (byte) (value >> 0);
    }

    public static byte[] fromShort(short value) {
        byte[] r = new byte[2];
        r[0] = (byte) (value >> 8);
        r[1] = (byte) (value >> 0);
        return r;
    }

    public static short toShort(byte[] value) {
        // Only the low byte needs masking, because the cast to short drops the sign-extended upper
        // bits of the first; {0x01, 0xFF} gives 511.
        return (short) ((value[0] << 8) | (value[1] & 0xff));
    }

    public static short toShort(byte[] value, int offset) {
        return (short) ((value[0 + offset] << 8) | (value[1 + offset] & 0xff));
    }


    /**
     * Does nothing when targets is null or shorter than offset + 4, so bad input is ignored
     * silently. fromInt always passes a fresh four-byte array.
     */
    public static void intToByteArray(int value, byte[] targets, int offset) {
        if (targets != null && targets.length >= offset + 4) {
            for (int i = 0; i < 4; i++) {
                // Shifts 24, 16, 8 and 0 for i = 0 to 3, so the most significant byte lands first.
                int off = (32 - ((i + 1) * 8));
                targets[i + offset] = (byte) ((value >> off) & 0xFF);
            }
        }

    }

    /**
     * Always returns eight bytes, with the most significant first, and inverts bytes2Long.
     */
    public static byte[] long2Bytes(long num) {
        byte[] byteNum = new byte[8];
        for (int ix = 0; ix < 8; ++ix) {
            int offset = 64 - (ix + 1) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    /**
     * Reads only the first eight bytes, and any extra bytes are ignored. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static long bytes2Long(byte[] byteNum) {
        long num = 0;
        for (int ix = 0; ix < 8; ++ix) {
            num <<= 8;
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }
}
