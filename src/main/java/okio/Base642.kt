package okio

private val a = ByteString.d("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data

internal val b = ByteString.d("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").data

/**
 * Decodes the Base64-encoded bytes and returns their value as a byte array.
 * Returns null if the input isn't base64.
 */
fun String.a(): ByteArray? {
  // Ignore trailing '=' padding and whitespace from the input.
  var limit = length
  while (limit > 0) {
    val c = this[limit - 1]
    if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
      break
    } else {
      limit--
    }
  }

  // If the input includes whitespace, this output array will be longer than necessary.
  val out = ByteArray((limit * 6L / 8L).toInt())
  // Sized to limit * 6 / 8, e.g. 8 chars give 6 bytes and 6 chars give 4.
  var outCount = 0
  var inCount = 0

  var word = 0
  for (pos in 0 until limit) {
    val c = this[pos]

    val bits: Int
    // Both '+' '/' and '-' '_' are accepted, so standard and URL-safe input decode the same.
    when (c.code) {
      in 'A'.code..'Z'.code -> bits = c.code - 'A'.code // char ascii value
      in 'a'.code..'z'.code -> bits = c.code - 'a'.code + 26
      in '0'.code..'9'.code -> bits = c.code - '0'.code + 52
      '+'.code, '-'.code -> bits = 62
      '/'.code, '_'.code -> bits = 63
      '\n'.code, '\r'.code, ' '.code, '\t'.code -> continue
      else -> return null
    }

    // Append this char's 6 bits to the word.
    word = word shl 6 or bits

    // Whitespace never reaches here, so it does not count toward the 4-char groups. The word is
    // never reset: older bits shift out of the top, and toByte() keeps only the low 8 bits of each
    // shift.
    inCount++
    if (inCount % 4 == 0) {
      // We've decoded a full word.
      out[outCount++] = (word shr 16).toByte()
      out[outCount++] = (word shr 8).toByte()
      out[outCount++] = word.toByte()
    }
  }

  // For example, "TWE" leaves 3 chars and decodes to 2 bytes.
  val lastWordChars = inCount % 4
  when (lastWordChars) {
    1 -> {
      // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
      return null
    }
    2 -> {
      // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
      word = word shl 12
      out[outCount++] = (word shr 16).toByte()
    }
    3 -> {
      // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
      word = word shl 6
      out[outCount++] = (word shr 16).toByte()
      out[outCount++] = (word shr 8).toByte()
    }
  }

  // If we sized our out array perfectly, we're done.
  if (outCount == out.size) return out

  // Copy the decoded bytes to a new, right-sized array.
  return out.copyOf(outCount)
}

/** Encodes the given bytes in base64. */
fun ByteArray.b(map: ByteArray = a) : String{
  // Rounds up to whole 4-char groups, e.g. 4 input bytes give (4 + 2) / 3 * 4 = 8 chars.
  val out = ByteArray((size + 2) / 3 * 4)
  // Largest multiple of 3 not above size, e.g. size 5 gives lim 3 and leaves 2 bytes for the
  // padded tail.
  val lim = size - size % 3
  var inCount = 0
  var outCount = 0
  while (inCount < lim) {
    // Masking with 0xff turns negative bytes into 0..255 before the shifts; pass b as map for the
    // URL-safe alphabet.
    val a = (get(inCount++).toInt() and 0xff)
    val b = (get(inCount++).toInt() and 0xff)
    val c = (get(inCount++).toInt() and 0xff)

    out[outCount++] = map[(a.toUInt() shr 2).toInt()]
    out[outCount++] = map[((a and 0x03) shl 4) or (b.toUInt() shr 4).toInt()]
    out[outCount++] = map[((b and 0x0f) shl 2) or (c.toUInt() shr 6).toInt()]
    out[outCount++] = map[c and 0x3f]
  }

  // Encode the last 1 or 2 bytes, padded with '='.
  when (size - lim) {
    1 -> {
      val a = (get(inCount).toInt() and 0xff)
      out[outCount++] = map[(a.toUInt() shr 2).toInt()]
      out[outCount++] = map[(a and 0x03) shl 4]
      out[outCount++] = '='.code.toByte()
      out[outCount++] = '='.code.toByte()
    }
    2 -> {
      val a = (get(inCount++).toInt() and 0xff)
      val b = (get(inCount).toInt() and 0xff)
      out[outCount++] = map[(a.toUInt() shr 2).toInt()]
      out[outCount++] = map[((a and 0x03) shl 4) or (b.toUInt() shr 4).toInt()]
      out[outCount++] = map[(b and 0x0f) shl 2]
      out[outCount++] = '='.code.toByte()
    }
  }

  return out.toUtf8String()
}
