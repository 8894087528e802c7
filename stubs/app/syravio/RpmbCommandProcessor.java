/*
 * Stand-in for the phone's RPMB secure-storage device (the trusted-application channel behind
 * app.syravio.RpmbCommandProcessor). It keeps the partition in a file (Java properties, values in
 * Base64): setting stub.rpmb.file names it, else "rpmb_partition.properties" in the app's files dir.
 * It answers the commands of the RPMB core (app.syravio.RpmbCoreRequest in, RpmbResponse out): ids,
 * config/public key, the find switch's open/close parameters (encrypted for the cloud with
 * standin.cloud.RpmbCloudKeys), the cloud's open/close results, lock-dead state and the lock password.
 */
package app.syravio;

import android.content.Context;

import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;
import com.oplus.FindMyPhoneApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import app.result.Result2;
import standin.cloud.RpmbCloudKeys;
import errors.RpmbErrorCodes;

public class RpmbCommandProcessor {
    private static final int OK = 0;
    private static final int FAILED = 1;
    private static final int MAX_UNLOCK_TRIES = 5;
    private static final String TMP_AES = "tmp_aes";
    private static final String LOCK_PASSWORD = "lock_password_sha256";
    private static final String UNLOCK_TRIES_LEFT = "unlock_tries_left";
    private static final String CHALLENGE = "challenge";
    private static final String UNLOCK_DIGEST = "lock_password_salted_sha256";

    private static RpmbCommandProcessor instance;
    private final SecureRandom random = new SecureRandom();

    public static synchronized RpmbCommandProcessor getInstance() {
        if (instance == null) {
            instance = new RpmbCommandProcessor();
        }
        return instance;
    }

    /** Runs one command; the reply is the RPMB reply buffer. */
    public synchronized Result2<byte[]> processCmdV2(byte[] command) {
        if (command == null || command.length < 8) {
            return Result2.failure(RpmbErrorCodes.RPMB_HW_RESULT_SIZE_INVALID);
        }
        ByteBuffer in = ByteBuffer.wrap(command);
        MethodType method = MethodType.fromCode(in.getInt());
        int count = in.getInt();
        Map<MethodParamType, byte[]> params = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            MethodParamType type = MethodParamType.fromCode(in.getInt());
            byte[] value = new byte[in.getInt()];
            in.get(value);
            params.put(type, value);
        }
        if (method == null) {
            return Result2.failure(RpmbErrorCodes.RPMB_HW_COMMAND_FAILED);
        }
        Properties store = load();
        Map<MethodParamType, byte[]> out = new LinkedHashMap<>();
        int status;
        try {
            status = run(method, params, store, out);
        } catch (Exception e) {
            status = FAILED;
            out.clear();
        }
        save(store);
        return Result2.success(reply(method, status, out));
    }

    private int run(MethodType method, Map<MethodParamType, byte[]> in, Properties store,
            Map<MethodParamType, byte[]> out) throws Exception {
        switch (method) {
            case GET_RPMB_VALUE:
                for (MethodParamType type : in.keySet()) {
                    if (type == MethodParamType.UPDATE_DATA) {
                        out.put(type, ByteBuffer.allocate(4).putInt(get(store, type) == null ? 0 : 1).array());
                    } else {
                        byte[] value = get(store, type);
                        out.put(type, value == null ? new byte[0] : value);
                    }
                }
                return OK;
            case MOVE_DATA_TO_RPMB:
                for (Map.Entry<MethodParamType, byte[]> e : in.entrySet()) {
                    if (e.getKey() != MethodParamType.SHA_256 && e.getKey() != MethodParamType.IS_FIND_PHONE_OPEN) {
                        // Zero-filled legacy slots are empty slots.
                        put(store, e.getKey(), isZeroText(e.getValue()) ? null : e.getValue());
                    }
                }
                ensureDeviceIds(store);
                put(store, MethodParamType.UPDATE_DATA, text("1"));
                return OK;
            case GET_ALL_RPMB_INFO:
                ensureDeviceIds(store);
                for (MethodParamType type : new MethodParamType[]{MethodParamType.UNIQUE_ID,
                        MethodParamType.DEVICE_ID, MethodParamType.SSOID, MethodParamType.ACCOUNT_NAME,
                        MethodParamType.RSA_KEY_VERSION}) {
                    byte[] value = get(store, type);
                    out.put(type, value == null ? new byte[0] : value);
                }
                return OK;
            case GET_ENCRYPT_TMP_AES_FOR_UPDATE_PUBLIC_KEY: {
                JSONObject json = newTmpAesPayload(store);
                json.put("isFindPhoneOpen", str(in.get(MethodParamType.IS_FIND_PHONE_OPEN)));
                out.put(MethodParamType.CIPHER_TEXT, RpmbCloudKeys.encryptForCloud(json.toString()));
                return OK;
            }
            case UPDATE_PUBLIC_KEY: {
                String config = RpmbCloudKeys.decryptOnPhone(tmpAes(store), str(in.get(MethodParamType.CIPHER_TEXT)));
                JSONObject json = new JSONObject(config);
                if (json.has("rsaKeyVersion")) {
                    put(store, MethodParamType.RSA_KEY_VERSION, text(json.optString("rsaKeyVersion")));
                }
                out.put(MethodParamType.RESULT_CODE, text("200"));
                out.put(MethodParamType.TEXT, text(config));
                return OK;
            }
            case GET_ALL_REGISTER_INFO: {
                JSONObject json = newTmpAesPayload(store);
                for (Map.Entry<MethodParamType, byte[]> e : in.entrySet()) {
                    json.put(camel(e.getKey()), str(e.getValue()));
                }
                out.put(MethodParamType.CIPHER_TEXT, RpmbCloudKeys.encryptForCloud(json.toString()));
                return OK;
            }
            case APPEND_TMP_AES_AND_ENCRYPT_BY_PUBLIC_KEY: {
                JSONObject json = newTmpAesPayload(store);
                json.put("text", str(in.get(MethodParamType.TEXT)));
                out.put(MethodParamType.CIPHER_TEXT, RpmbCloudKeys.encryptForCloud(json.toString()));
                return OK;
            }
            case DECRYPT_REGISTER_RET_AND_SAVE_IMPORT_IOFO: {
                JSONObject ret = new JSONObject(RpmbCloudKeys.decryptOnPhone(tmpAes(store),
                        str(in.get(MethodParamType.CIPHER_TEXT))));
                String code = ret.optString("code");
                if ("200".equals(code)) {
                    put(store, MethodParamType.SSOID, text(ret.optString("ssoid")));
                    put(store, MethodParamType.ACCOUNT_NAME, text(ret.optString("accountName")));
                    put(store, MethodParamType.IS_FIND_PHONE_OPEN, text("1"));
                }
                out.put(MethodParamType.RESULT_CODE, text(code));
                return OK;
            }
            case UNREGISTER_AND_CLEAR_DATA: {
                JSONObject ret = new JSONObject(RpmbCloudKeys.decryptOnPhone(tmpAes(store),
                        str(in.get(MethodParamType.CIPHER_TEXT))));
                String code = ret.optString("code");
                if ("200".equals(code)) {
                    put(store, MethodParamType.SSOID, null);
                    put(store, MethodParamType.ACCOUNT_NAME, null);
                    put(store, MethodParamType.IS_FIND_PHONE_OPEN, text("0"));
                    put(store, MethodParamType.LOCK_DEAD_STATE, ByteBuffer.allocate(4).putInt(1).array());
                }
                out.put(MethodParamType.RESULT_CODE, text(code));
                return OK;
            }
            case DECRYPT_BY_AES_KEY: {
                byte[] usingTmp = in.get(MethodParamType.USING_TMP_AES);
                boolean tmp = usingTmp != null && usingTmp.length == 4 && ByteBuffer.wrap(usingTmp).getInt() == 1;
                byte[] key = tmp ? tmpAes(store) : get(store, MethodParamType.AES_KEY);
                out.put(MethodParamType.TEXT, text(RpmbCloudKeys.decryptOnPhone(key,
                        str(in.get(MethodParamType.CIPHER_TEXT)))));
                return OK;
            }
            case CLEAR_LOCK_DEAD_BY_KEYGUARD_TOKEN:
                if (in.get(MethodParamType.KEYGUARD_TOKEN) == null || in.get(MethodParamType.KEYGUARD_TOKEN).length == 0) {
                    return FAILED;
                }
                put(store, MethodParamType.LOCK_DEAD_STATE, ByteBuffer.allocate(4).putInt(1).array());
                return OK;
            case GET_LOCK_SCREEN_PWD_TYPE: {
                byte[] type = get(store, MethodParamType.PWD_TYPE);
                out.put(MethodParamType.LOCK_SCREEN_PWD_TYPE,
                        text(String.valueOf(type == null ? 0 : ByteBuffer.wrap(type).getInt())));
                return OK;
            }
            case SET_LOCK_SCREEN_PWD_TYPE:
                put(store, MethodParamType.PWD_TYPE, in.get(MethodParamType.LOCK_SCREEN_PWD_TYPE));
                return OK;
            case GET_SALT:
                out.put(MethodParamType.SALT, salt(store));
                return OK;
            case GET_SCREEN_LOCK_INFO:
                return store.getProperty(LOCK_PASSWORD) == null ? FAILED : OK;
            case IS_SUPPORT_UNLOCK_BY_LOCK_SCREEN_PWD:
                out.put(MethodParamType.SCREEN_UNLOCK_SUPPORT_STATE,
                        text(store.getProperty(LOCK_PASSWORD) == null ? "0" : "1"));
                out.put(MethodParamType.SCREEN_UNLOCK_RETRY_COUNT_LEFT, text(String.valueOf(triesLeft(store))));
                return OK;
            case VERIFY_PASSWORD: {
                String stored = store.getProperty(LOCK_PASSWORD);
                if (stored != null && !stored.equals(sha256(in.get(MethodParamType.VERIFY_PWD_BUFFER)))) {
                    return FAILED;
                }
                byte[] challenge = new byte[16];
                random.nextBytes(challenge);
                store.setProperty(CHALLENGE, Base64.getEncoder().encodeToString(challenge));
                out.put(MethodParamType.CHALLENGE, challenge);
                return OK;
            }
            case MODIFY_PASSWORD: {
                String challenge = store.getProperty(CHALLENGE);
                byte[] given = in.get(MethodParamType.CHALLENGE);
                if (store.getProperty(LOCK_PASSWORD) != null && (challenge == null || given == null
                        || !Arrays.equals(Base64.getDecoder().decode(challenge), given))) {
                    return FAILED;
                }
                store.remove(CHALLENGE);
                store.setProperty(LOCK_PASSWORD, sha256(in.get(MethodParamType.MODIFY_PWD_BUFFER)));
                store.setProperty(UNLOCK_DIGEST, unlockDigest(in.get(MethodParamType.MODIFY_PWD_BUFFER), salt(store)));
                store.setProperty(UNLOCK_TRIES_LEFT, String.valueOf(MAX_UNLOCK_TRIES));
                if (in.get(MethodParamType.PWD_TYPE) != null) {
                    put(store, MethodParamType.PWD_TYPE, in.get(MethodParamType.PWD_TYPE));
                }
                out.put(MethodParamType.MODIFY_PWD_RESULT, ByteBuffer.allocate(4).putInt(1).array());
                return OK;
            }
            case VERIFY_LOCK_SCREEN_PWD: {
                // The app sends the SHA-256 of its 32-byte password buffer followed by the salt.
                String stored = store.getProperty(UNLOCK_DIGEST);
                int left = triesLeft(store);
                byte[] given = in.get(MethodParamType.VERIFY_PASSWORD);
                boolean match = stored != null && left > 0 && given != null
                        && stored.equals(Base64.getEncoder().encodeToString(given));
                left = match ? MAX_UNLOCK_TRIES : Math.max(0, left - 1);
                store.setProperty(UNLOCK_TRIES_LEFT, String.valueOf(left));
                out.put(MethodParamType.SCREEN_UNLOCK_VERIFY_STATE, ByteBuffer.allocate(4).putInt(match ? 1 : 0).array());
                out.put(MethodParamType.SCREEN_UNLOCK_RETRY_COUNT_LEFT, text(String.valueOf(left)));
                if (match) {
                    JSONObject json = newTmpAesPayload(store);
                    json.put("verifyTime", System.currentTimeMillis());
                    out.put(MethodParamType.CIPHER_TEXT, RpmbCloudKeys.encryptForCloud(json.toString()));
                }
                return OK;
            }
            default:
                // Instruction signing and encoding: RpmbInstructionDevice (FAILED for anything else).
                return RpmbInstructionDevice.run(method, in, store, out);
        }
    }

    private JSONObject newTmpAesPayload(Properties store) throws Exception {
        ensureDeviceIds(store);
        byte[] key = RpmbCloudKeys.newAesKey();
        store.setProperty(TMP_AES, Base64.getEncoder().encodeToString(key));
        JSONObject json = new JSONObject();
        json.put("tmpAes", Base64.getEncoder().encodeToString(key));
        json.put("uniqueId", str(get(store, MethodParamType.UNIQUE_ID)));
        json.put("rpmbDeviceId", str(get(store, MethodParamType.DEVICE_ID)));
        json.put("rpmbSsoid", str(get(store, MethodParamType.SSOID)));
        return json;
    }

    private byte[] tmpAes(Properties store) {
        String key = store.getProperty(TMP_AES);
        if (key == null) {
            throw new IllegalStateException("no temporary key");
        }
        return Base64.getDecoder().decode(key);
    }

    private int triesLeft(Properties store) {
        return Integer.parseInt(store.getProperty(UNLOCK_TRIES_LEFT, String.valueOf(MAX_UNLOCK_TRIES)));
    }

    /** The device's own ids, made once: a 15-digit device id and a 41-character unique id. */
    private void ensureDeviceIds(Properties store) {
        if (get(store, MethodParamType.DEVICE_ID) == null) {
            StringBuilder id = new StringBuilder("86");
            while (id.length() < 15) {
                id.append(random.nextInt(10));
            }
            put(store, MethodParamType.DEVICE_ID, text(id.toString()));
        }
        if (get(store, MethodParamType.UNIQUE_ID) == null) {
            byte[] bytes = new byte[21];
            random.nextBytes(bytes);
            StringBuilder id = new StringBuilder();
            for (byte b : bytes) {
                id.append(String.format("%02x", b & 0xff));
            }
            put(store, MethodParamType.UNIQUE_ID, text(id.substring(0, 41)));
        }
        if (get(store, MethodParamType.RSA_KEY_VERSION) == null) {
            put(store, MethodParamType.RSA_KEY_VERSION, text(RpmbCloudKeys.KEY_VERSION));
        }
        if (get(store, MethodParamType.LOCK_DEAD_STATE) == null) {
            put(store, MethodParamType.LOCK_DEAD_STATE, ByteBuffer.allocate(4).putInt(1).array());
        }
    }

    private static byte[] reply(MethodType method, int status, Map<MethodParamType, byte[]> out) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes(ByteBuffer.allocate(12).putInt(method.getCode()).putInt(status).putInt(out.size()).array());
        for (Map.Entry<MethodParamType, byte[]> e : out.entrySet()) {
            bytes.writeBytes(ByteBuffer.allocate(8).putInt(e.getKey().getCode()).putInt(e.getValue().length).array());
            bytes.writeBytes(e.getValue());
        }
        return bytes.toByteArray();
    }

    private static String camel(MethodParamType type) {
        StringBuilder name = new StringBuilder();
        for (String part : type.name().toLowerCase().split("_")) {
            name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return name.toString();
    }

    private static boolean isZeroText(byte[] value) {
        if (value == null || value.length == 0) {
            return true;
        }
        for (byte b : value) {
            if (b != '0') {
                return false;
            }
        }
        return value.length > 4;
    }

    private byte[] salt(Properties store) {
        byte[] salt = get(store, MethodParamType.SALT);
        if (salt == null) {
            salt = new byte[16];
            random.nextBytes(salt);
            put(store, MethodParamType.SALT, salt);
        }
        return salt;
    }

    /** SHA-256 of the password's 32-byte buffer followed by the salt, as the lock screen's check computes it. */
    private static String unlockDigest(byte[] buffer, byte[] salt) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(Arrays.copyOf(buffer, 32));
        digest.update(salt);
        return Base64.getEncoder().encodeToString(digest.digest());
    }

    /** Digest of a password without the zero padding of its buffer. */
    private static String sha256(byte[] value) throws Exception {
        int end = value == null ? 0 : value.length;
        while (end > 0 && value[end - 1] == 0) {
            end--;
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(end == 0 ? new byte[0] : Arrays.copyOf(value, end));
        return Base64.getEncoder().encodeToString(digest);
    }

    private static byte[] text(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    private static String str(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static byte[] get(Properties store, MethodParamType type) {
        String value = store.getProperty(type.name());
        return value == null ? null : Base64.getDecoder().decode(value);
    }

    private static void put(Properties store, MethodParamType type, byte[] value) {
        if (value == null || value.length == 0) {
            store.remove(type.name());
        } else {
            store.setProperty(type.name(), Base64.getEncoder().encodeToString(value));
        }
    }

    private static File file() {
        String path = System.getProperty("stub.rpmb.file");
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        Context context = FindMyPhoneApplication.getInstance();
        return new File(context.getFilesDir(), "rpmb_partition.properties");
    }

    private static Properties load() {
        Properties store = new Properties();
        File file = file();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                store.load(in);
            } catch (Exception ignored) {
                // An unreadable partition reads as empty.
            }
        }
        return store;
    }

    private static void save(Properties store) {
        File file = file();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "RPMB partition (stand-in)");
        } catch (Exception ignored) {
            // Nothing is kept when the file cannot be written.
        }
    }
}
