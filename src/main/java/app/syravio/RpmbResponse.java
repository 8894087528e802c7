/*
 * Turns the byte reply of an RPMB command into an RpmbResultSummary and gives access to its
 * parameters. parse reads the 12-byte head, then walks the parameter records and keeps each one
 * whose tag maps to a known MethodParamType. Every failure after the empty-buffer check still
 * returns the partial summary with the error, so the raw bytes and whatever was read stay
 * available. RpmbResultParam.parseString turns a parameter's bytes into text.
 */
package app.syravio;

import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.result.Result2;
import errors.RpmbErrorCodes;

/**
 * Parses an RPMB reply: the echoed method code, the result code (0 = executed), the number of
 * parameters, then each parameter as tag, length and value (numbers 4-byte big-endian).
 */
public class RpmbResponse {
    /**
     * Three 4-byte ints: the method code, the result code and the parameter count.
     */
    private static final int HEAD_SIZE = 12;

    public static Result2<RpmbResultSummary> parse(byte[] output) {
        if (output == null || output.length == 0) {
            return Result2.failure(RpmbErrorCodes.RPMB_RESULT_BUFFER_EMPTY);
        }
        RpmbResultSummary summary = new RpmbResultSummary();
        summary.orgOutputBytes = output;
        // A buffer of 1 to 11 bytes is too short for the head, so the summary then carries only
        // the raw bytes.
        if (output.length < HEAD_SIZE) {
            return Result2.withData(RpmbErrorCodes.RPMB_RESULT_BUFFER_SIZE_INVALID, summary);
        }
        ByteBuffer buffer = ByteBuffer.wrap(output);
        summary.methodType = MethodType.fromCode(buffer.getInt());
        if (summary.methodType == null) {
            return Result2.withData(RpmbErrorCodes.RPMB_RESULT_PARSE_METHOD_TYPE_FAILED, summary);
        }
        summary.resultCode = buffer.getInt();
        // Any nonzero result code, e.g. 5, marks the command as not executed, yet parsing goes on
        // and can still succeed.
        summary.exeSuccess = summary.resultCode == 0;
        int count = buffer.getInt();
        // A negative count fails here. A large positive count is bounded by the reads below, which
        // hit the end of the buffer.
        if (count < 0) {
            return Result2.withData(RpmbErrorCodes.RPMB_RESULT_PARSE_PARAM_COUNT_FAILED, summary);
        }
        try {
            for (int i = 0; i < count; i++) {
                int tag = buffer.getInt();
                int length = buffer.getInt();
                // The length is checked against the bytes left before allocating. A record that
                // claims 100 bytes when 20 remain therefore fails without a large allocation.
                if (length < 0 || length > buffer.remaining()) {
                    return Result2.withData(RpmbErrorCodes.RPMB_RESULT_PARSE_PARAM_FAILED, summary);
                }
                byte[] value = new byte[length];
                buffer.get(value);
                // A tag that maps to no type is skipped after its value has been read, which keeps
                // the reader aligned. A repeated tag overwrites the earlier entry.
                MethodParamType type = MethodParamType.fromCode(tag);
                if (type != null) {
                    summary.params.put(type, new RpmbResultParam(type, value));
                }
            }
        } catch (BufferUnderflowException e) {
            // Reached when the count promises more records than the buffer holds. For example,
            // with count 3 and only one full record, reading the next 4-byte tag or length runs
            // past the end.
            return Result2.withData(RpmbErrorCodes.RPMB_RESULT_PARSE_PARAM_FAILED, summary);
        }
        return Result2.success(summary);
    }

    /**
     * A parsed reply.
     */
    public static class RpmbResultSummary {
        MethodType methodType;
        /**
         * Stays -1 until parse reads the real code, so a summary returned early reports not
         * executed.
         */
        int resultCode = -1;
        boolean exeSuccess;
        byte[] orgOutputBytes;
        /**
         * A LinkedHashMap keeps the parameters in the order of the reply.
         */
        final Map<MethodParamType, RpmbResultParam> params = new LinkedHashMap<>();

        public MethodType getMethodType() {
            return methodType;
        }

        public boolean isExeSuccess() {
            return exeSuccess;
        }

        public byte[] getOrgOutputBytes() {
            return orgOutputBytes;
        }

        public RpmbResultParam getParam(MethodParamType type) {
            return params.get(type);
        }

        public RpmbResultParam getResultParam(MethodParamType type) {
            return params.get(type);
        }
    }

    /**
     * One parameter of a reply.
     */
    public static class RpmbResultParam {
        private final MethodParamType type;
        private final byte[] value;

        public RpmbResultParam(MethodParamType type, byte[] value) {
            this.type = type;
            this.value = value;
        }

        public MethodParamType getType() {
            return type;
        }

        public byte[] getValue() {
            return value;
        }

        public byte[] getBuffer() {
            return value;
        }

        /**
         * The value as UTF-8 text without trailing zero bytes. A missing parameter fails; an
         * empty value fails unless allowEmpty.
         */
        public static Result2<String> parseString(RpmbResultParam param, boolean allowEmpty) {
            if (param == null) {
                return Result2.failure(RpmbErrorCodes.RPMB_RESULT_PARAM_NULL);
            }
            byte[] bytes = param.value;
            int end = bytes == null ? 0 : bytes.length;
            // Trailing zero bytes are treated as padding and dropped. A 6-byte value ending in two
            // zeros decodes its first 4 bytes, and an all-zero value trims to length 0.
            while (end > 0 && bytes[end - 1] == 0) {
                end--;
            }
            if (end == 0) {
                return allowEmpty ? Result2.success("")
                        : Result2.failure(RpmbErrorCodes.RPMB_RESULT_PARAM_BUFFER_EMPTY);
            }
            return Result2.success(new String(bytes, 0, end, StandardCharsets.UTF_8));
        }

        public static Result2<String> getResultParamValue(RpmbResultParam param, boolean allowEmpty) {
            return parseString(param, allowEmpty);
        }
    }
}
