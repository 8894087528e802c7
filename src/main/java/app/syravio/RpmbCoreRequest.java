package app.syravio;

import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one RPMB command: the method code, the number of parameters, then each parameter as its
 * tag, the length of its value and the value (all numbers 4-byte big-endian). Strings travel as
 * UTF-8, ints as 4 bytes; a null string is sent as an empty value.
 */
public class RpmbCoreRequest {
    private final MethodType methodType;
    private final List<MethodParamType> types = new ArrayList<>();
    private final List<byte[]> values = new ArrayList<>();

    public RpmbCoreRequest(MethodType methodType) {
        this.methodType = methodType;
    }

    public RpmbCoreRequest putBytes(MethodParamType type, byte[] value) {
        types.add(type);
        values.add(value == null ? new byte[0] : value);
        return this;
    }

    public RpmbCoreRequest putString(MethodParamType type, String value) {
        return putBytes(type, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public RpmbCoreRequest putInt(MethodParamType type, int value) {
        return putBytes(type, ByteBuffer.allocate(4).putInt(value).array());
    }

    public RpmbCoreRequest addParam(MethodParamType type, String value) {
        return putString(type, value);
    }

    public RpmbCoreRequest addStringParam(MethodParamType type, String value) {
        return putString(type, value);
    }

    public RpmbCoreRequest addIntParam(MethodParamType type, int value) {
        return putInt(type, value);
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer head = ByteBuffer.allocate(8);
        head.putInt(methodType.getCode()).putInt(types.size());
        out.write(head.array(), 0, 8);
        for (int i = 0; i < types.size(); i++) {
            byte[] value = values.get(i);
            ByteBuffer item = ByteBuffer.allocate(8);
            item.putInt(types.get(i).getCode()).putInt(value.length);
            out.write(item.array(), 0, 8);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    public byte[] build() {
        return toBytes();
    }

    public byte[] buildBuffer() {
        return toBytes();
    }
}
