/*
 * Converts between byte arrays, upper-case hex strings and big-endian int and long values, joins
 * arrays, and parses a five-byte product ID field. Bad input is reported by returning an empty
 * array, null or zero, or by leaving the target untouched, rather than by throwing. compose is the
 * exception: it needs every argument to be non-null.
 */
package com.heytap.finding.base.utils;

/** byte array utils. */
public class ByteArrayUtil {

  private static final String TAG = "ByteArrayUtil";

  private static final int PRODUCT_ID_TYPE_HEX = 0x1;
  private static final int PRODUCT_ID_TYPE_DEC = 0x2;
  private static final int PRODUCT_ID_TYPE_STR = 0x3;

  public static byte[] compose(byte[]... args) {

    // A first pass sums the lengths so the result is sized once; a null element throws
    // NullPointerException here.
    int total_length = 0;
    for (int i = 0; i < args.length; i++) {
      total_length += (args[i].length);
    }

    byte[] res = new byte[total_length];
    int tmpOffset = 0;
    for (int i = 0; i < args.length; i++) {
      System.arraycopy(args[i], 0, res, tmpOffset, args[i].length);
      tmpOffset += (args[i].length);
    }

    return res;
  }

  public static byte[] fromHexStr(String input) {
    // Null, empty or odd-length input returns an empty array, because each byte needs exactly two
    // hex digits.
    if (input == null || input.length() == 0 || input.length() % 2 == 1) {
      return new byte[0];
    }
    try {
      byte[] tmp = new byte[input.length() / 2];
      for (int i = 0; i < tmp.length; i++) {
        // Pairs are parsed in order, e.g. "0aFF" gives {0x0A, (byte) 0xFF}. A non-hex pair throws
        // NumberFormatException, which is logged and turned into an empty array.
        tmp[i] = (byte) Integer.parseInt(input.substring(2 * i, 2 * i + 2), 16);
      }
      return tmp;
    } catch (NumberFormatException e) {
      Fog.printException(TAG, e);
      return new byte[0];
    }
  }

  public static byte[] fromInt(int value) {
    byte[] tmpArray = new byte[4];
    ByteArrayUtil.intToByteArray(value, tmpArray, 0);
    return tmpArray;
  }

  public static byte[] fromLong(long value) {
    byte[] tmpArray = new byte[8];
    ByteArrayUtil.longToByteArray(value, tmpArray, 0);
    return tmpArray;
  }

  public static String getProductIdFromBytesWithPresentationInfo(byte[] data) {
    // Needs at least five bytes: bytes 0 to 3 hold the ID and byte 4 its type; a shorter array, or
    // an unknown type, returns null.
    if (isEmpty(data) || data.length < 5) {
      return null;
    }
    int type = data[4] & 0xff;
    StringBuilder productId = new StringBuilder();
    switch (type) {
      case PRODUCT_ID_TYPE_HEX:
        // Type 1 renders the first four bytes as hex, e.g. {0x12, 0x34, 0xAB, 0xCD, 1} gives
        // "1234ABCD".
        productId.append(ByteArrayUtil.toHexStr(java.util.Arrays.copyOf(data, 4)));
        break;
      case PRODUCT_ID_TYPE_DEC :
        productId = new StringBuilder("not_implemented");
        break;
      case PRODUCT_ID_TYPE_STR :
        for (int i = 0; i < 4; i++) {
          // Type 3 casts each byte straight to a char, so ASCII bytes map to the same letters,
          // e.g. {'A','B','1','2',3} gives "AB12".
          productId.append((char) data[i]);
        }
        break;
      default:
        return null;
    }
    return productId.toString();
  }

  public static void intToByteArray(int iVal, byte[] byteArray, int offset) {
    // A null array or one too short for four bytes at offset is left untouched with no error.
    if (byteArray == null || byteArray.length < offset + 4) {
      return;
    }
    for (int i = 0; i < 4; i++) {
      // Writes big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
      int shift = (4 - 1 - i) * 8;
      byteArray[i + offset] = (byte) ((iVal >> shift) & 0xff);
    }
  }

  public static boolean isEmpty(byte[] bArray) {
    return (bArray == null || bArray.length == 0);
  }

  public static int len(byte[] value) {
    return value == null ? 0 : value.length;
  }

  public static void longToByteArray(long iVal, byte[] byteArray, int offset) {
    if (byteArray == null || byteArray.length < offset + 8) {
      return;
    }

    for (int i = 0; i < 8; i++) {
      int shift = (8 - 1 - i) * 8;
      byteArray[i + offset] = (byte) ((iVal >> shift) & 0xff);
    }
  }

  public static String toHexStr(byte[] value) {
    if (isEmpty(value)) {
      return "";
    }
    // Digits are upper-case, so toHexStr({0x0A, (byte) 0xFF}) is "0AFF", which fromHexStr turns
    // back into the same bytes.
    char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    char[] hexChars = new char[value.length * 2];
    for (int j = 0; j < value.length; j++) {
      int v = value[j] & 0xFF;
      hexChars[j * 2] = HEX_ARRAY[v >>> 4];
      hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
    }
    return new String(hexChars);
  }

  public static int toInt(byte[] intBuffer) {
    int res = 0;
    // Only an array of exactly four bytes is decoded; any other length returns 0, which cannot be
    // told apart from a real zero.
    if (intBuffer == null || intBuffer.length != 4) {
      return res;
    }

    for (int i = 0; i < 4; i++) {
      res <<= 8;
      // Masking with 0xff stops sign extension, so {0, 0, 0, (byte) 0x80} gives 128, not -128;
      // four 0xFF bytes give -1.
      res |= (intBuffer[i] & 0xff);
    }
    return res;
  }

  public static long toLong(byte[] longBuffer) {
    long res = 0;
    // Needs exactly eight bytes, otherwise returns 0, like toInt.
    if (longBuffer == null || longBuffer.length != 8) {
      return res;
    }

    for (int i = 0; i < 8; i++) {
      res <<= 8;
      res |= (longBuffer[i] & 0xff);
    }
    return res;
  }
}
