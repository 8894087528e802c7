/*
 * Part of the stand-in cloud server (see CloudServer): the finding back end's side of the join
 * handshake (FCP) through which a phone, or a thing on whose behalf the phone joins, enters the
 * finding network. It holds the back end's P-256 key pair, made once per process; its public half
 * is the key that the app checks the back end's signatures with (com.heytap.finding.cryptography
 * .CryptoSample reads it from the system properties find.backend.p256.x / .y, which install() sets).
 *
 * Step 1 takes the join initiate request (TTLV 17: version, N, the joiner's temporary key Pt_a) and
 * answers TTLV 18: result 2, e1 = ECIES(Pt_a, n | rt_b | p_b), h1 = SHA-256(N, n, rt_b, p_b), s1 = the
 * back end's signature over N | e1 | h1. Step 2 takes the validate request (TTLV 19), checks the
 * joiner's signature and hashes, derives kt = HKDF(Rt_a | rt_b) and answers TTLV 20 with e6 = AES-GCM(kt,
 * P_b | m), h6, e7 = AES-GCM(kt, prefix | TTLV 3F{3E: join time}), h7 and the signature s2.
 */
package standin.cloud;

import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECKeyPair;
import com.heytap.finding.cryptography.ECPriKey;
import com.heytap.finding.cryptography.ECPubKey;
import com.heytap.finding.protocol.FcpUtil;
import com.heytap.finding.protocol.fcp.FcpNode;
import com.heytap.finding.protocol.utils.NumberUtil;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FindingJoinServer {

    /** One joiner's handshake between the two steps. */
    private static final class Session {
        byte[] bigN;
        byte[] n;
        byte[] rtB;
        ECKeyPair b;
        ECPubKey ptA;
    }

    /** What a completed join leaves on the server: the owner's point and join time. */
    public static final class Joined {
        public final String paPb;
        public final long joinTime;

        Joined(String paPb, long joinTime) {
            this.paPb = paPb;
            this.joinTime = joinTime;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static ECKeyPair backend;

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Map<String, Joined> joined = new ConcurrentHashMap<>();

    /** The back end key pair; sets the properties that name its public half. */
    public static synchronized ECKeyPair backend() throws Exception {
        if (backend == null) {
            backend = CryptoUtil.generateECKeyPair("secp256r1");
            System.setProperty("find.backend.p256.x",
                    backend.getEcPubKey().getEcPublicKey().getW().getAffineX().toString(16));
            System.setProperty("find.backend.p256.y",
                    backend.getEcPubKey().getEcPublicKey().getW().getAffineY().toString(16));
        }
        return backend;
    }

    private static byte[] random(int len) {
        byte[] b = new byte[len];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] point(ECPubKey key) throws Exception {
        byte[] out = new byte[64];
        CryptoUtil.tailArraycopy(key.getEcPublicKey().getW().getAffineX().toByteArray(), out, 0, 32);
        CryptoUtil.tailArraycopy(key.getEcPublicKey().getW().getAffineY().toByteArray(), out, 32, 32);
        return out;
    }

    private static byte[] child(FcpNode node, int tag) {
        if (node.fcp_nodes != null) {
            for (FcpNode c : node.fcp_nodes) {
                if (c.fcp_tag == tag) {
                    return c.fcp_value;
                }
            }
        }
        return null;
    }

    /** Step 1 for the joiner named by sessionKey; returns the answer payload, or null for a bad request. */
    public byte[] step1(String sessionKey, byte[] request) throws Exception {
        FcpNode node = FcpUtil.ttlv_unpack(request);
        if (node == null || node.fcp_tag != 17) {
            return null;
        }
        byte[] bigN = child(node, 32);
        byte[] pt = child(node, 33);
        if (ByteArrayUtil.isEmpty(bigN) || pt == null || pt.length != 64) {
            return null;
        }
        Session s = new Session();
        s.bigN = bigN;
        s.ptA = ECPubKey.create(Arrays.copyOfRange(pt, 0, 32), Arrays.copyOfRange(pt, 32, 64),
                CryptoUtil.getNistP256Params());
        s.n = random(8);
        s.rtB = random(32);
        s.b = CryptoUtil.generateECKeyPair("secp256r1");
        byte[] pB = point(s.b.getEcPubKey());
        byte[] e1 = CryptoUtil.encryptECIES256(ByteArrayUtil.compose(s.n, s.rtB, pB), s.ptA);
        byte[] h1 = CryptoUtil.digestSHA256(bigN, s.n, s.rtB, pB);
        byte[] s1 = CryptoUtil.ecdsaSignatureWithSHA256(ByteArrayUtil.compose(bigN, e1, h1), backend().getEcPriKey());
        sessions.put(sessionKey, s);
        return FcpUtil.ttlv_pack(18, 15,
                FcpUtil.ttlv_pack(2, 2, NumberUtil.fromInt(2)),
                FcpUtil.ttlv_pack(34, 14, e1),
                FcpUtil.ttlv_pack(35, 14, h1),
                FcpUtil.ttlv_pack(38, 14, s1));
    }

    /** Step 2; returns the answer payload, or null when the request does not verify. */
    public byte[] step2(String sessionKey, byte[] request) throws Exception {
        Session s = sessions.remove(sessionKey);
        FcpNode node = FcpUtil.ttlv_unpack(request);
        if (s == null || node == null || node.fcp_tag != 19) {
            return null;
        }
        byte[] e6 = child(node, 48);
        byte[] h6 = child(node, 49);
        byte[] e7 = child(node, 50);
        byte[] h7 = child(node, 51);
        byte[] e8 = child(node, 52);
        byte[] h8 = child(node, 53);
        byte[] sig = child(node, 54);
        if (e6 == null || h6 == null || e7 == null || h7 == null || e8 == null || h8 == null || sig == null) {
            return null;
        }
        if (!CryptoUtil.ecdsaVerifyWithSHA256(sig, ByteArrayUtil.compose(s.n, e6, h6, e7, h7, e8, h8), s.ptA)) {
            return null;
        }
        ECPriKey dB = s.b.getEcPriKey();
        byte[] rtA = CryptoUtil.decryptECIES256(e6, dB);
        if (!Arrays.equals(h6, CryptoUtil.digestSHA256(s.n, rtA))) {
            return null;
        }
        byte[] kt = CryptoUtil.hkdf("HmacSHA256", ByteArrayUtil.compose(rtA, s.rtB), null, null, 64);
        byte[] owner = CryptoUtil.decryptAES("AES/GCM/NoPadding", e7, kt);
        if (ByteArrayUtil.isEmpty(owner) || !Arrays.equals(h7, CryptoUtil.digestSHA256(s.n, owner))) {
            return null;
        }
        byte[] pB = point(CryptoUtil.generateECKeyPair("secp256r1").getEcPubKey());
        byte[] m = random(32);
        long joinTime = System.currentTimeMillis() / 1000L;
        byte[] tlvs = FcpUtil.ttlv_pack(0x3F, 15, FcpUtil.ttlv_pack(0x3E, 3, NumberUtil.long2Bytes(joinTime)));
        byte[] r6 = CryptoUtil.encryptAES("AES/GCM/NoPadding", ByteArrayUtil.compose(pB, m), kt);
        byte[] rh6 = CryptoUtil.digestSHA256(s.bigN, pB, m);
        byte[] r7 = CryptoUtil.encryptAES("AES/GCM/NoPadding", ByteArrayUtil.compose(random(8), tlvs), kt);
        byte[] rh7 = CryptoUtil.digestSHA256(s.bigN, tlvs);
        byte[] s2 = CryptoUtil.ecdsaSignatureWithSHA256(ByteArrayUtil.compose(s.bigN, r6, rh6, r7, rh7),
                backend().getEcPriKey());
        joined.put(sessionKey, new Joined(ByteArrayUtil.toHexStr(Arrays.copyOfRange(owner, 0, 64)), joinTime));
        return FcpUtil.ttlv_pack(20, 15,
                FcpUtil.ttlv_pack(0x37, 14, r6),
                FcpUtil.ttlv_pack(0x38, 14, rh6),
                FcpUtil.ttlv_pack(0x39, 14, r7),
                FcpUtil.ttlv_pack(0x3A, 14, rh7),
                FcpUtil.ttlv_pack(0x3B, 14, s2));
    }
}
