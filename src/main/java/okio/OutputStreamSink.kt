/*
 * Adapts an OutputStream to okio's Sink. write drains byteCount bytes from the front of the source
 * Buffer one segment at a time, checking the timeout before each segment. flush and close are
 * passed straight to the stream.
 */
package okio

import java.io.OutputStream

class OutputStreamSink(
    val out: OutputStream,

    private val timeout: Timeout,
) : Sink {

  override fun write(source: Buffer, byteCount: Long) {
    // Throws if byteCount is negative or larger than source.size.
    checkOffsetAndCount(source.size, 0L, byteCount)
    var remaining = byteCount
    while (remaining > 0) {
      timeout.throwIfReached()
      val head = source.head!!
      // Copies only what remains in the head segment. For example, with remaining 100 and 30
      // readable bytes, it copies 30 and loops on to the next segment.
      val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
      out.write(head.data, head.pos, toCopy)

      head.pos += toCopy
      remaining -= toCopy
      // The size drops together with head.pos, so the Buffer stays consistent if a later out.write
      // throws.
      source.e0(source.size - toCopy)

      // The head segment is exhausted: unlink it and return it to the pool.
      if (head.pos == head.limit) {
        source.head = head.b()
        SegmentPool.recycle(head)
      }
    }
  }

  override fun flush() {
    out.flush()
  }

  override fun close() {
    out.close()
  }

  override fun timeout() = timeout

  override fun toString() = "sink($out)"
}
