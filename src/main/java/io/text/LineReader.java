/*
 * Reads ASCII lines from an input stream through its own byte buffer, where position and limit
 * mark the unread bytes. If the buffer already holds a newline, readLine returns the line straight
 * from the buffer. Otherwise it copies chunks into a growing byte stream and refills with
 * fillBuffer until a newline appears. readLine and close both lock on the input stream, and a null
 * buffer marks a closed reader. Both "\n" and "\r\n" endings are stripped.
 */
package io.text;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader implements Closeable {
    private static final int DEFAULT_BUFFER_CAPACITY = 8192;

    private static final String UNSUPPORTED_ENCODING_ERROR_MESSAGE = "Unsupported encoding";

    public final InputStream input;

    public final Charset charset;

    /**
     * Null after close; readLine checks this to refuse reads on a closed reader.
     */
    public byte[] buffer;

    public int position;

    public int limit;

    public LineReader(InputStream in, Charset charset) {
        this(in, DEFAULT_BUFFER_CAPACITY, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only US-ASCII is accepted; every other charset, including UTF-8, throws.
        if (!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException(UNSUPPORTED_ENCODING_ERROR_MESSAGE);
        }

        this.input = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        synchronized (input) {
            // Makes close idempotent: a second call finds the buffer null and does not close the
            // stream again.
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }

    /**
     * Throws EOFException at end of stream rather than returning, so readLine never returns null;
     * on EOF, position and limit keep their previous values.
     */
    public final void fillBuffer() throws IOException {
        int result = input.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        position = 0;
        limit = result;
    }

    /**
     * True only after EOF is reached while collecting a line that spans buffers, because limit is
     * set to -1 just before that refill.
     */
    public boolean isEof() {
        return limit == -1;
    }

    public String readLine() throws IOException {
        synchronized (input) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Refills only once every buffered byte has been consumed.
            if (position >= limit) {
                fillBuffer();
            }

            for (int i = position; i != limit; i++) {
                if (buffer[i] == '\n') {
                    // For buffer "hi\r\nyo" with position 0, the newline is at index 3 and index 2
                    // holds '\r', so the call returns "hi" and moves position to 4, leaving "yo"
                    // for the next call.
                    int lineEnd = (i != position && buffer[i - 1] == '\r') ? i - 1
                            : i;
                    String res = new String(buffer, position, lineEnd - position, charset.name());
                    position = i + 1;
                    return res;
                }
            }

            // Sized for the leftover bytes plus some room for the rest of the line.
            ByteArrayOutputStream out = new ByteArrayOutputStream(limit - position + 80) {
                @Override
                public String toString() {
                    int length = count;
                    // Removes a '\r' that sits just before the newline, even when it was the last
                    // byte of an earlier chunk.
                    if (length > 0 && buf[length - 1] == '\r') {
                        length--;
                    }
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            // The line spans more than one buffer: collect chunks until a newline shows up.
            while (true) {
                out.write(buffer, position, limit - position);
                // Marks the buffer as empty so that isEof reports true if fillBuffer then throws
                // EOF.
                limit = -1;

                fillBuffer();

                for (int i = position; i != limit; i++) {
                    if (buffer[i] == '\n') {
                        if (i != position) {
                            out.write(buffer, position, i - position);
                        }
                        position = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
