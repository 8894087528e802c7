/*
 * Builds lost-mode BLE advertisement payloads from repository data and derived elliptic-curve
 * public keys. loadFromRepo reads the join time and computes a rotation index from the elapsed
 * seconds, then branches on the key-agreement strategy. Strategy 2 splits a stored P-256 public
 * key's x bytes across an advertise packet and a scan-response packet. Strategy 1 derives a
 * 160-bit key pair for the current rotation and fits its x bytes into one advertise packet. The
 * resulting object holds both AdvertiseData objects and a meta string. Static helpers separately
 * build fixed 6-byte heads and per-rotation key or frame lists for a range of rotations.
 */
package com.heytap.finding.ownercore.lost;

import android.bluetooth.le.AdvertiseData;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import com.heytap.finding.base.BleFrameConstant;
import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.base.utils.UTCUtil;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECKeyPair;
import com.heytap.finding.cryptography.ECPubKey;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FindingFrame {

    private static final String TAG = "FindingFrame";

    /**
     * Size of the heads from createAccessoryAdvHead and createLostHead, and of the non-key part of
     * each calculateRotationAdvertiseData frame.
     */
    private static final int LOST_HEAD_LENGTH = 6;

    private static final int KEY_LENGTH_STRATEGY_SECURE_EFFICIENCY = 20;
    private static final int SECP160R1_SHORT_LENGTH = 19;
    private static final int SECP160R1_NORMAL_LENGTH = 20;
    /**
     * Frames copy 21 bytes of the 160-bit x-key, so the key array must hold at least 21 bytes or
     * ByteBuffer.put throws. The full rotation frame is 6 + 21 = 27 bytes.
     */
    private static final int SECP160R1_ROTATIONKEY = 1 + 20;
    private static final int SECP160R1_ROTATIONADV = LOST_HEAD_LENGTH + SECP160R1_ROTATIONKEY;


    final AdvertiseData advertiseData;
    /**
     * Scan-response packet; it stays null for strategy 1, which sends no response.
     */
    final AdvertiseData responseData;
    /**
     * Meta has the form "<key=value;key=value;>", for example "<4669=...;6469=...;>".
     */
    final String meta;

    private FindingFrame(AdvertiseData advertiseData, AdvertiseData responseData, Map<String, String> meta) {
        this.advertiseData = advertiseData;
        this.responseData = responseData;
        StringBuilder builder = new StringBuilder();
        builder.append("<");
        // HashMap iteration order is unspecified, so the order of entries in meta may vary between
        // runs.
        for (Map.Entry<String, String> e : meta.entrySet()) {
            builder.append(e.getKey());
            builder.append("=");
            builder.append(e.getValue());
            builder.append(";");
        }
        builder.append(">");
        this.meta = builder.toString();
    }

    /**
     * Pairs one packet with its own meta map so that loadFromRepo can merge the maps of two
     * packets.
     */
    public static class MyAdvertiseData {
        AdvertiseData advertiseData;
        Map<String, String> advertiseMeta;

        public MyAdvertiseData(AdvertiseData advertiseData, Map<String, String> advertiseMeta) {
            this.advertiseData = advertiseData;
            this.advertiseMeta = advertiseMeta;
        }
    }

    /**
     * Layout: two fixed bytes, 21 x-key bytes, then a marker byte 1 and the version's low byte
     * only when the version is non-zero. For example, version 0x105 is written as 0x05.
     */
    private static MyAdvertiseData createAdvertisePacket160(byte[] xKey,
                                                           int findingFrameVersion,
                                                           String deviceName) {
        // 23 bytes, or 25 with a version; the capacity matches the bytes written, so array()
        // returns exactly the frame.
        int len = 2 + SECP160R1_ROTATIONKEY;
        if (findingFrameVersion != 0) {
            len += 2;
        }
        ByteBuffer buf = ByteBuffer.allocate(len);

        buf.put((byte) 98);
        buf.put((byte) 53);
        buf.put(xKey, 0, 21);
        if (findingFrameVersion != 0) {
            buf.put((byte) 1);
            buf.put((byte) (findingFrameVersion & 0xff));
        }

        // 设备名放得下时才包含在广播中
        boolean bName = !deviceName.isEmpty();
        if (bName) {
            int length = deviceName.getBytes(StandardCharsets.UTF_8).length;
            // 31 bytes is the legacy advertising payload limit; with capacity 23 the name fits only
            // up to 2 UTF-8 bytes, and never when the version adds two bytes.
            if (2 + +length + 4 + buf.capacity() > 31) {
                bName = false;
            }
        }

        // flip将limit=position， position=0，
        // 以上是对ByteBuffer的输入，下面是输出（写入byte[]）
        buf.flip();
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .addServiceData(ParcelUuid.fromString(BleFrameConstant.UUID_ADVERTISE_SERVICE_Fi),
                        buf.array())
                .setIncludeDeviceName(bName)
                .build();
        Map<String, String> advertiseMeta = new HashMap<>();
        int serviceUuid = 0x4669;
        // Integer.toHexString(0x4669) gives the key "4669"; the value is the hex of the whole
        // frame.
        advertiseMeta.put(Integer.toHexString(serviceUuid), ByteArrayUtil.toHexStr(buf.array()));
        return new MyAdvertiseData(advertiseData, advertiseMeta);
    }

    /**
     * Layout: two fixed bytes, the first 7 x-key bytes, then the optional version pair, for a
     * capacity of 9 or 11. The name is included only when its UTF-8 length is at most 16
     * (2+16+4+9=31), or at most 14 when the version is present.
     */
    private static MyAdvertiseData createAdvertisePacket256(byte[] xKey,
                                                           int findingFrameVersion,
                                                           String deviceName) {
        int len = 2 + 7;
        if (findingFrameVersion != 0) {
            len += 2;
        }
        ByteBuffer buf = ByteBuffer.allocate(len);

        buf.put((byte) 98);
        buf.put((byte) 71);

        buf.put(xKey, 0, 7);
        if (findingFrameVersion != 0) {
            buf.put((byte) 1);
            buf.put((byte) (findingFrameVersion & 0xff));
        }

        boolean bName = !deviceName.isEmpty();
        if (bName) {
            int length = deviceName.getBytes(StandardCharsets.UTF_8).length;
            if (2 + +length + 4 + buf.capacity() > 31) {
                bName = false;
            }
        }
        buf.flip();
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .addServiceData(ParcelUuid.fromString(BleFrameConstant.UUID_ADVERTISE_SERVICE_Fi),
                        buf.array())
                .setIncludeDeviceName(bName)
                .build();
        Map<String, String> advertiseMeta = new HashMap<>();
        int serviceUuid = 0x4669;
        advertiseMeta.put(Integer.toHexString(serviceUuid), ByteArrayUtil.toHexStr(buf.array()));

        return new MyAdvertiseData(advertiseData, advertiseMeta);
    }


    /**
     * One fixed byte followed by x-key bytes 7 to 32, 27 bytes in all. Together with the advertise
     * packet this uses the first 33 x-key bytes, so the key must have at least that many. The meta
     * key "6469" differs from "4669", so merging keeps both entries.
     */
    private static MyAdvertiseData createResponsePacket256(byte[] xKey) {
        ByteBuffer buf = ByteBuffer.allocate(1 + 26);
        buf.put((byte) 122);
        buf.put(xKey, 7, 26);
        buf.flip();
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .addServiceData(ParcelUuid.fromString(BleFrameConstant.UUID_ADVERTISE_SERVICE_di),
                        buf.array())
                .build();
        int serviceUuid = 0x6469;
        Map<String, String> advertiseMeta = new HashMap<>();
        advertiseMeta.put(Integer.toHexString(serviceUuid), ByteArrayUtil.toHexStr(buf.array()));
        return new MyAdvertiseData(advertiseData, advertiseMeta);
    }

    /**
     * oneKey is passed as the detached flag to both getRotationKey and getRotationDuration, so it
     * selects the detached key and period. Throws LostException on a bad join time, a clock
     * earlier than the join time, an unsupported key length or an unsupported strategy.
     */
    public static FindingFrame loadFromRepo(@NonNull ILostRepository repo,
                                            boolean oneKey) throws LostException, CryptoException {

        int findingFrameVersion = repo.getFindingFrameVersion();
        String deviceName = repo.getDeviceName();
        String rotationKey = repo.getRotationKey(oneKey);
        int rotationDuration = repo.getRotationDuration(oneKey);
        long jt = UTCUtil.utc2TimestampSecond(repo.getJoinTime());
        // utc2TimestampSecond returns -1 when the join time cannot be used.
        if (jt == -1) {
            FindingError e = FindingError.ELBADJT;
            Fog.e(TAG, "loadFromRepo: " + e);
            throw new LostException("Invalid join time", e);
        }
        long curTime = UTCUtil.getCurrentUtcTimeSecond();
        // Without this check, negative elapsed time would produce a negative rotation index.
        if (curTime < jt) {
            FindingError e = FindingError.ELTREWI;
            Fog.e(TAG, "loadFromRepo: " + e);
            throw new LostException("Time Rewinds, join(" + jt + "), but curr(" + curTime + ")", e);
        }
        // Integer division truncates. For example, join 1,000,000 and now 1,003,700 with a
        // 900-second period give 3700/900 = 4. A zero period throws ArithmeticException.
        long rotationIndex = (curTime - jt) / rotationDuration;

        int keyStg = repo.getKeyAgreementStrategy();

        if (Fog.debugKey()) {
            Fog.d(TAG, "loadFromRepo: kas: " + keyStg);
        }

        FindingFrame.MyAdvertiseData mad;
        switch (keyStg) {
            // KEY_AGREEMENT_STRATEGY_PERFORMANCE
            case 2:
                byte[] pxK = new byte[32];
                byte[] pyK = new byte[32];

                // The decoded key must be at least 64 bytes: x in bytes 0 to 31 and y in bytes 32
                // to 63. Fewer bytes make arraycopy throw IndexOutOfBoundsException; extra bytes
                // are ignored.
                byte[] serKey = ByteArrayUtil.fromHexStr(repo.getInitialPublicKey());
                System.arraycopy(serKey, 0, pxK, 0, 32);
                System.arraycopy(serKey, 32, pyK, 0, 32);

                ECPubKey puK = ECPubKey.create(pxK, pyK, CryptoUtil.getNistP256Params());
                int kkl = puK.lengthOfKey();
                if (kkl != 32) {
                    FindingError e = FindingError.ELNOSKL;
                    Fog.e(TAG, "loadFromRepo: PERFORMANCE " + e);
                    throw new LostException("KEY_AGREEMENT_STRATEGY_PERFORMANCE. Unsupported key length: " + kkl, e);
                }
                byte[] xKey256 = CryptoUtil.xOfECPubKey256(puK);
                mad = createResponsePacket256(xKey256);
                // This frame depends only on the stored public key, the version and the name, so
                // the rotation index does not change it.
                FindingFrame.MyAdvertiseData mano = createAdvertisePacket256(xKey256, findingFrameVersion, deviceName);
                // Advertise meta goes in first and response meta second; their keys are distinct,
                // so neither entry overwrites the other.
                Map<String, String> advertiseMeta = new HashMap<>();
                advertiseMeta.putAll(mano.advertiseMeta);
                advertiseMeta.putAll(mad.advertiseMeta);

                return new FindingFrame(mano.advertiseData, mad.advertiseData, advertiseMeta);
            // KEY_AGREEMENT_STRATEGY_SECURE_EFFICIENCY
            case 1:
                byte[] identityKey = ByteArrayUtil.fromHexStr(repo.getIdentityKey());
                byte[] rotationKey1 = ByteArrayUtil.fromHexStr(rotationKey);
                if (Fog.debugKey()) {
                    Fog.d(TAG, "matchKeyId accessory begin:"
                            + " rk: " + rotationKey
                            + ", r_i: " + rotationIndex
                            + ", key: " + ByteArrayUtil.toHexStr(identityKey)
                            + ", curTime: " + curTime
                            + ", jt: " + jt);
                }
                // Derives this rotation's key pair from the decoded rotation key, the rotation
                // index and the identity key.
                ECKeyPair ecKeyPair = CryptoUtil.calECKeyPairWithSymmetricKey(rotationKey1, rotationIndex, identityKey);
                if (Fog.debugKey()) {
                    debugECKeyPair(ecKeyPair);
                }
                // The key-length check runs only when BuildConfig.DEBUG is true; otherwise the key
                // goes straight to xOfECPubKey160.
                if (BuildConfig.DEBUG) {
                    int keyLen = ecKeyPair.getEcPubKey().lengthOfKey();
                    if (keyLen != KEY_LENGTH_STRATEGY_SECURE_EFFICIENCY) {
                        FindingError e = FindingError.ELNOSKL;
                        Fog.e(TAG, "loadFromRepo: EFFICIENCY " + e);
                        throw new LostException("KEY_AGREEMENT_STRATEGY_SECURE_EFFICIENCY. Unsupported key length: " + keyLen, e);
                    }

                }
                byte[] xKey160 = null;
                xKey160 = CryptoUtil.xOfECPubKey160(ecKeyPair.getEcPubKey());
                if (Fog.debugKey()) {
                    Fog.d(TAG, "matchKeyId accessory end: " + ByteArrayUtil.toHexStr(xKey160));
                }
                mad = createAdvertisePacket160(xKey160, findingFrameVersion, deviceName);
                return new FindingFrame(mad.advertiseData, null, mad.advertiseMeta);
            // Any strategy value other than 1 or 2 ends here.
            default:
                FindingError e = FindingError.ELNSKAS;
                Fog.e(TAG, "loadFromRepo: " + e);
                throw new LostException("Unsupported key agreement strategy: " + keyStg, e);
        }
    }

    /**
     * Logs the private scalar and both public affine coordinates as hex. It then ECIES-encrypts a
     * fixed string with the public key, decrypts it with the private key and logs the result, so
     * the two halves of the pair can be checked. Callers invoke it only when Fog.debugKey() is
     * set.
     */
    private static void debugECKeyPair(ECKeyPair ecKeyPair) throws CryptoException {
        Fog.d(TAG, "debugECKeyPair, d_i: " + ByteArrayUtil.toHexStr(ecKeyPair.getEcPriKey().ecPrivateKey.getS().toByteArray()));
        Fog.d(TAG, "debugECKeyPair, p_i_x: " + ByteArrayUtil.toHexStr(ecKeyPair.getEcPubKey().ecPublicKey.getW().getAffineX().toByteArray()));
        Fog.d(TAG, "debugECKeyPair, p_i_y: " + ByteArrayUtil.toHexStr(ecKeyPair.getEcPubKey().ecPublicKey.getW().getAffineY().toByteArray()));
        String plain0 = "debugECKeyPair";
        byte[] cipher = CryptoUtil.encryptECIES160(plain0.getBytes(StandardCharsets.UTF_8), ecKeyPair.getEcPubKey());
        byte[] plain2 = CryptoUtil.decryptECIES160(cipher, ecKeyPair.getEcPriKey());
        Fog.d(TAG, "debugECKeyPair, plain2: " + new String(plain2, StandardCharsets.UTF_8));
    }

    /**
     * Writes four fixed bytes, 0x00 and the low byte of deviceType. For example, 0x1A2 becomes
     * 0xA2.
     */
    public static byte[] createAccessoryAdvHead(int deviceType){
        ByteBuffer buf = ByteBuffer.allocate(LOST_HEAD_LENGTH);
        Fog.d(TAG, "buf length: " + LOST_HEAD_LENGTH);
        buf.put((byte) 105);
        buf.put((byte) 70);
        buf.put((byte) 98);
        buf.put((byte)53);
        buf.put((byte) 0x00);

        Fog.i(TAG, "accessory device type: " + deviceType);
        buf.put((byte)(deviceType&0xff));
        buf.flip();
        Fog.d(TAG, "createAccessoryAdvHead end");
        return buf.array();
    }

    /**
     * Same shape as createAccessoryAdvHead but with a different fourth byte and 0x01 as the fifth
     * byte.
     */
    public static byte[] createLostHead(int deviceType){
        ByteBuffer buf = ByteBuffer.allocate(LOST_HEAD_LENGTH);
        Fog.d(TAG, "buf length: " + LOST_HEAD_LENGTH);
        buf.put((byte) 105);
        buf.put((byte) 70);
        buf.put((byte) 98);
        buf.put((byte)54);
        buf.put((byte) 0x01);

        buf.put((byte)(deviceType&0xff));
        buf.flip();
        Fog.d(TAG, "createLostHead end");
        // The logging loop moves the position with get(), but array() still returns the whole
        // backing array, so the result is unaffected.
        while (buf.hasRemaining()) {
            Fog.d(TAG, "byte in buf: " + String.format("%02x", buf.get()));
        }
        return buf.array();
    }

    /**
     * @param countRotationKey number of rotations to calculate
     * @return rotation advertise data in list format
     */
    public static List<byte[]> calculateRotationAdvertiseData(
                                            Long startTime,
                                            Long joinTime,
                                              int rotationDuration,
                                              byte[] rotationKey,
                                              byte[] identityKey,
                                              int countRotationKey, int deviceType) throws LostException, CryptoException {

        // One entry is produced per rotation, for indexes starting at the rotation that contains
        // startTime.
        List<byte[]> pkl = new ArrayList<>();
        for (int i = 0; i < countRotationKey; i++) {
            // Example: startTime 1800, joinTime 0 and period 900 give index 2 for i=0 and 3 for
            // i=1. The cast to long keeps i*period from overflowing int. A null Long throws
            // NullPointerException on unboxing.
            ECKeyPair ecKeyPair = CryptoUtil.calECKeyPairWithSymmetricKey(rotationKey, ((startTime + i * (long) rotationDuration )- joinTime) / rotationDuration, identityKey);
            if (Fog.debugKey()) {
                debugECKeyPair(ecKeyPair);
            }
            int keyLen = ecKeyPair.getEcPubKey().lengthOfKey();
            // Unlike loadFromRepo, this length check runs in every build.
            if (keyLen != KEY_LENGTH_STRATEGY_SECURE_EFFICIENCY) {
                throw new LostException("KEY_AGREEMENT_STRATEGY_SECURE_EFFICIENCY. Unsupported length:" + keyLen, FindingError.ELNOSKL);
            }
            byte[] xKey160 = null;
            xKey160 = CryptoUtil.xOfECPubKey160(ecKeyPair.getEcPubKey());
            if (Fog.debugKey()) {
                Fog.i(TAG, "calculateRotationKeyWithY matchKeyId accessory end: " + ByteArrayUtil.toHexStr(xKey160));
            }

            // 27-byte frame: four fixed bytes, 21 key bytes, 0x00 and the device type's low byte.
            // The last two bytes sit after the key here, whereas createAccessoryAdvHead places
            // them right after the fixed bytes.
            ByteBuffer buf = ByteBuffer.allocate(SECP160R1_ROTATIONADV);
            buf.put((byte) 105);
            buf.put((byte) 70);
            buf.put((byte) 98);
            buf.put((byte)53);
            buf.put(xKey160, 0, SECP160R1_NORMAL_LENGTH + 1);
            // Service Layer
            buf.put((byte) 0x00);
            buf.put((byte)(deviceType&0xff));
            buf.flip();
            while (buf.hasRemaining()) {
                Fog.d(TAG, "adv byte in buf: " + String.format("%02x", buf.get()));
            }
            // Each iteration allocates a new buffer, so the list entries do not share arrays.
            pkl.add(buf.array());
        }
        return pkl;
    }
    /**
     * @param countRotationKey number of rotations to calculate
     * @return rotation keys in list format
     */
    public static List<byte[]> calculateRotationKey(
            Long startTime,
            Long joinTime,
            int rotationDuration,
            byte[] rotationKey,
            byte[] identityKey,
            int countRotationKey) throws LostException, CryptoException {

        // Uses the same index formula as calculateRotationAdvertiseData but takes the raw
        // BigInteger x coordinate instead of xOfECPubKey160.
        List<byte[]> pkl = new ArrayList<>();

        for (int i = 0; i < countRotationKey; i++) {
            ECKeyPair ecKeyPair = CryptoUtil.calECKeyPairWithSymmetricKey(rotationKey, ((startTime + i * (long) rotationDuration )- joinTime) / rotationDuration, identityKey);
            if (Fog.debugKey()) {
                debugECKeyPair(ecKeyPair);
            }
            int keyLen = ecKeyPair.getEcPubKey().lengthOfKey();
            if (keyLen != KEY_LENGTH_STRATEGY_SECURE_EFFICIENCY) {
                throw new LostException("KEY_AGREEMENT_STRATEGY_SECURE_EFFICIENCY. Unsupported length:" + keyLen, FindingError.ELNOSKL);
            }
            byte[] xKey160 = null;
            // BigInteger.toByteArray is minimal two's complement: it returns 21 bytes when a
            // 20-byte value has its top bit set (an extra sign byte), and 19 or fewer when leading
            // bytes are zero.
            xKey160 = ecKeyPair.getEcPubKey().ecPublicKey.getW().getAffineX().toByteArray();

            Fog.d(TAG, "xofPub: " + ByteArrayUtil.toHexStr(xKey160));
            Fog.d(TAG, "xofPub length: " + xKey160.length);

            // 将x坐标统一为20字节
            if(xKey160.length == 21){
                byte[] prefix = new byte[xKey160.length - 1];
                System.arraycopy(xKey160, 1, prefix, 0, xKey160.length - 1);
                pkl.add(prefix);
                xKey160 = prefix;
            }else if (xKey160.length == SECP160R1_SHORT_LENGTH){
                byte[] prefix = new byte[xKey160.length + 1];
                prefix[0] = 0;
                System.arraycopy(xKey160, 0, prefix, 1, xKey160.length);
                pkl.add(prefix);

            }else if (xKey160.length == SECP160R1_NORMAL_LENGTH){
                pkl.add(xKey160);
            }

            if (Fog.debugKey()) {
                Fog.d(TAG, "calculateRotationKey, rotation" + (i+1) + " is: " + ByteArrayUtil.toHexStr(xKey160) + ", length is: " + xKey160.length);
            }
        }
        Fog.d(TAG, "calculateRotationKey end");
        return pkl;
    }

    public static List<byte[]> calculateRotationPublicKeyWithY(
            Long startTime,
            Long joinTime,
            int rotationDuration,
            byte[] rotationKey,
            byte[] identityKey,
            int countRotationKey) throws LostException, CryptoException {

        // Same loop and length check as calculateRotationKey, but each entry is the xOfECPubKey160
        // output added as it is.
        List<byte[]> pkl = new ArrayList<>();

        for (int i = 0; i < countRotationKey; i++) {
            ECKeyPair ecKeyPair = CryptoUtil.calECKeyPairWithSymmetricKey(rotationKey, ((startTime + i * (long) rotationDuration )- joinTime) / rotationDuration, identityKey);
            if (Fog.debugKey()) {
                debugECKeyPair(ecKeyPair);
            }
            int keyLen = ecKeyPair.getEcPubKey().lengthOfKey();
            if (keyLen != KEY_LENGTH_STRATEGY_SECURE_EFFICIENCY) {
                throw new LostException("KEY_AGREEMENT_STRATEGY_SECURE_EFFICIENCY. Unsupported length:" + keyLen, FindingError.ELNOSKL);
            }
            byte[] xKey160 = null;
            xKey160 = CryptoUtil.xOfECPubKey160(ecKeyPair.getEcPubKey());
            if (Fog.debugKey()) {
                Fog.i(TAG, "calculateRotationKeyWithY matchKeyId accessory end: " + ByteArrayUtil.toHexStr(xKey160));
            }
            pkl.add(xKey160);
        }
        return pkl;
    }
}
