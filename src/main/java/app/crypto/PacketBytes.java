/*
 * Splits a framed byte buffer into sections at fixed offsets measured from both ends: one leading
 * byte, a payload, a four-byte field, padLen trailer bytes and a final four bytes.
 */
package app.crypto;

public class PacketBytes {
    public static byte[] extractPayload(byte[] buf, int padLen) {
        // The payload runs from index 1 up to where the 4+padLen+4 tail begins. For length 20 and
        // padLen 2 it is bytes 1 to 9, the field is 10 to 13, the trailer is 14 to 15 and the last
        // four are 16 to 19.
        byte[] arr = new byte[((buf.length - padLen) - 9)];
        ByteArrayUtils.copyArray(buf, 1, arr, 0, buf.length - padLen - 9);
        return arr;
    }

    public static byte[] extractFieldBytes(byte[] buf, int padLen) {
        byte[] arr = new byte[4];
        ByteArrayUtils.copyArray(buf, (buf.length - padLen) - 8, arr, 0, 4);
        return arr;
    }

    public static byte[] extractTrailer(byte[] buf, int padLen) {
        byte[] arr = new byte[padLen];
        ByteArrayUtils.copyArray(buf, (buf.length - padLen) - 4, arr, 0, padLen);
        return arr;
    }

    public static byte[] extractLastFour(byte[] buf) {
        byte[] arr = new byte[4];
        ByteArrayUtils.copyArray(buf, buf.length - 4, arr, 0, 4);
        return arr;
    }

    public static byte[] extractFirstByte(byte[] buf) {
        return new byte[]{buf[0]};
    }
}
