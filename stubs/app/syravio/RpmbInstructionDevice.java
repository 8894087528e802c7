/*
 * Part of the stand-in RPMB secure-storage device (see RpmbCommandProcessor): the instruction codec
 * commands. DECODE_AND_CHECK_SIGN_INCTRUCTIO checks a command's cloud signature (standin.cloud.InstructionKeys)
 * and answers its instruction string (TEXT); ENCODE_BY_AES / ENCODE_BY_PUBLIC_KEY encrypt an instruction
 * (or its result) for the cloud (standin.cloud.RpmbCloudKeys), with this device's ids, as CIPHER_TEXT (Base64).
 */
package app.syravio;

import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import standin.cloud.RpmbCloudKeys;
import standin.cloud.InstructionKeys;

public final class RpmbInstructionDevice {

    static final int OK = 0;
    static final int FAILED = 1;

    private RpmbInstructionDevice() {
    }

    /** Runs an instruction-codec command; FAILED for any other command. */
    public static int run(MethodType method, Map<MethodParamType, byte[]> in, Properties store,
            Map<MethodParamType, byte[]> out) throws Exception {
        switch (method) {
            case DECODE_AND_CHECK_SIGN_INCTRUCTIO: {
                String instruction = InstructionKeys.verify(str(in.get(MethodParamType.CIPHER_TEXT)));
                if (instruction == null) {
                    return FAILED;
                }
                out.put(MethodParamType.TEXT, instruction.getBytes(StandardCharsets.UTF_8));
                return OK;
            }
            case ENCODE_BY_AES:
            case ENCODE_BY_PUBLIC_KEY: {
                JSONObject json = new JSONObject();
                json.put("reqRespType", str(in.get(MethodParamType.REQ_RESP_TYPE)));
                json.put("instructionType", str(in.get(MethodParamType.INSTRUCTION_TYPE)));
                json.put("msgId", str(in.get(MethodParamType.MSG_ID)));
                json.put("content", str(in.get(MethodParamType.CONTENT)));
                String uniqueId = str(in.get(MethodParamType.UNIQUE_ID));
                json.put("uniqueId", uniqueId.isEmpty() ? stored(store, MethodParamType.UNIQUE_ID) : uniqueId);
                json.put("deviceId", stored(store, MethodParamType.DEVICE_ID));
                byte[] sealed = RpmbCloudKeys.encryptForCloud(json.toString());
                out.put(MethodParamType.CIPHER_TEXT,
                        Base64.getEncoder().encodeToString(sealed).getBytes(StandardCharsets.UTF_8));
                return OK;
            }
            default:
                return FAILED;
        }
    }

    private static String stored(Properties store, MethodParamType type) {
        String value = store.getProperty(type.name());
        return value == null ? "" : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    private static String str(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
