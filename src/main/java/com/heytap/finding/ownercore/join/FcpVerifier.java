/*
 * Runs the owner side of a two-step join exchange. It checks the server's signed initial response,
 * answers with a signed validate request, then checks the signed validate response and derives the
 * final keys. handleJoinInitialResponse verifies and decrypts the first reply into caller buffers
 * and fills the shared FcpContext with Rt_a, Kt, a fresh key pair and r_a, which
 * buildJoinValidateRequest then reads. The two handleJoinValidateResponse overloads take either an
 * FcpNode tree or a PayloadUnit list, decrypt the server fields with Kt, and on success pass the
 * rotation keys, K0, the combined point and jt to ctx.sync before building the join-complete
 * message. The initial response must therefore be handled on the same context first, and failures
 * come back as FcpResult error numbers rather than exceptions.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECPubKey;
import com.heytap.finding.protocol.FcpUtil;
import com.heytap.finding.protocol.PayloadUnit;
import com.heytap.finding.protocol.ProtocolUtil;
import com.heytap.finding.protocol.fcp.FcpNode;
import com.heytap.finding.protocol.utils.NumberUtil;

import java.nio.charset.StandardCharsets;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static helpers; the private constructor stops it being instantiated.
 */
class FcpVerifier {

    private static final String TAG = FcpVerifier.class.getSimpleName();

    private FcpVerifier() {

    }

    /**
     * Returns the unit's value only when its tag matches, and an empty array otherwise. A field at
     * the wrong position or with the wrong tag is therefore caught by the later isEmpty checks
     * instead of being read as data.
     */
    private static byte[] getSpecificData(PayloadUnit payloadUnit, int tag) {
        if (payloadUnit.getTag() == tag) {
            return payloadUnit.getValue();
        }
        return new byte[0];
    }

    /**
     * n (8 bytes) and p_b (64 bytes) are output buffers that verifyJoinInitialResponse fills and
     * buildJoinValidateRequest consumes. A verification failure yields EJVIRSP, and an exception
     * while building yields EJNVREQ.
     */
    public static FcpResult handleJoinInitialResponse(FcpContext ctx, List<PayloadUnit> joinInitialResponse) {
        byte[] n = new byte[8];
        byte[] p_b = new byte[64];
        if (!verifyJoinInitialResponse(ctx, joinInitialResponse, n, p_b)) {
            Fog.e(TAG, "handleJoinInitialResponse: " + FindingError.EJVIRSP);
            return new FcpResult(FindingError.EJVIRSP.getNo());
        }
        try {
            return buildJoinValidateRequest(ctx, n, p_b);
        } catch (Exception e) {
            Fog.printException(TAG, e);
            Fog.e(TAG, "handleJoinInitialResponse: " + FindingError.EJNVREQ);
            return new FcpResult(FindingError.EJNVREQ.getNo());
        }
    }

    /**
     * Tree-shaped variant that uses the FcpNode overload of verifyJoinValidateResponse. The
     * join-complete message is built only after verification has also saved the derived keys, and
     * failures map to EJVVESP or EJNCOMP.
     */
    public static FcpResult handleJoinValidateResponse(FcpContext ctx, FcpNode parsedFcp) {
        if (!verifyJoinValidateResponse(ctx, parsedFcp)) {
            Fog.e(TAG, "handleJoinValidateResponse: " + FindingError.EJVVESP);
            return new FcpResult(FindingError.EJVVESP.getNo());
        }
        try {
            return new FcpResult(FcpBuilder.buildJoinComplete());
        } catch (Exception e) {
            Fog.e(TAG, "handleJoinValidateResponse: " + FindingError.EJNCOMP);
            return new FcpResult(FindingError.EJNCOMP.getNo());
        }
    }

    /**
     * Hashes the concatenated blocks with SHA-256 and compares the digest with the expected hash.
     * A CryptoException counts as a mismatch.
     */
    private static boolean isSha256Verify(byte[] hash, byte[]... blocks) {
        try {
            byte[] hs = CryptoUtil.digestSHA256(blocks);
            return Arrays.equals(hash, hs);
        } catch (CryptoException e) {
            Fog.printException(TAG, e);
            Fog.e(TAG, "verifyFinalServerData sha256 exception for 6");
            return false;
        }
    }

    /**
     * m is the 32-byte n1 taken from e6, and p_b is the 64-byte X||Y server point. Both
     * HKDF-SHA256 derivations run over r_a||m with no salt and differ only in info, so r_a must
     * already be set by the initial-response step.
     */
    private static void calculateAndSave(FcpContext ctx, byte[] m, byte[] p_b, long jt, int keyAgreementStrategy) throws CryptoException {
        byte[] cm = ByteArrayUtil.compose(ctx.getR_a(), m);
        byte[] rotateK = CryptoUtil.hkdf("HmacSHA256", cm, null, "RotationKey".getBytes(StandardCharsets.UTF_8), 64);
        byte[] rk_a = new byte[32];
        byte[] rk_b = new byte[32];
        // The 64-byte output splits in two: bytes 0–31 become rk_a and bytes 32–63 become rk_b.
        System.arraycopy(rotateK, 0, rk_a, 0, 32);
        System.arraycopy(rotateK, 32, rk_b, 0, 32);
        byte[] k0 = CryptoUtil.hkdf("HmacSHA256", cm, null, "K0".getBytes(StandardCharsets.UTF_8), 64);
        byte[] xp_b = new byte[32];
        byte[] yp_b = new byte[32];
        System.arraycopy(p_b, 0, xp_b, 0, 32);
        System.arraycopy(p_b, 32, yp_b, 0, 32);
        ECParameterSpec ecParameterSpec = CryptoUtil.getNistP256Params();
        ECPubKey peerPub = ECPubKey.create(xp_b, yp_b, ecParameterSpec);
        // The three on-curve results are written to the debug log.
        boolean c1 = CryptoUtil.checkPointOnCurve256(ctx.getP_a().getEcPublicKey().getW());
        boolean c2 = CryptoUtil.checkPointOnCurve256(peerPub.getEcPublicKey().getW());

        // The combined point is the P-256 sum of the owner's point P_a and the server point.
        ECPoint publicKey = CryptoUtil.addPoint(ctx.getP_a().getEcPublicKey().getW(), peerPub.getEcPublicKey().getW(), ecParameterSpec);
        boolean c3 = CryptoUtil.checkPointOnCurve256(publicKey);
        Fog.d(TAG, "calculateFinal: c1: " + c1 + ", c2: " + c2 + ", c3: " + c3);
        ECPubKey pub = ECPubKey.create(publicKey.getAffineX().toByteArray(), publicKey.getAffineY().toByteArray(), ecParameterSpec);
        // BigInteger.toByteArray is minimal two's complement, so a coordinate can be 33 bytes with
        // a leading zero or shorter than 32 bytes. Each coordinate is given to tailArraycopy with
        // its own 32-byte slot, at offset 0 or 32.
        byte[] xw = pub.getEcPublicKey().getW().getAffineX().toByteArray();
        byte[] yw = pub.getEcPublicKey().getW().getAffineY().toByteArray();
        byte[] pa_pb = new byte[64];
        CryptoUtil.tailArraycopy(xw, pa_pb, 0, 32);
        CryptoUtil.tailArraycopy(yw, pa_pb, 32, 32);

        // Hands every derived value, plus jt and the strategy, to the context in a single call.
        ctx.sync(rk_a, rk_b, k0, pa_pb, jt, keyAgreementStrategy);
    }

    /**
     * Needs Rt_a, Kt, the P_a/d_a key pair and r_a from verifyJoinInitialResponse. Each of the
     * three encrypted fields is paired with a SHA-256 of the server nonce n and the same
     * plaintext.
     */
    private static FcpResult buildJoinValidateRequest(FcpContext ctx, byte[] n, byte[] p_b) throws CryptoException {
        byte[] xPb = new byte[32];
        byte[] yPb = new byte[32];
        System.arraycopy(p_b, 0, xPb, 0, 32);
        System.arraycopy(p_b, 32, yPb, 0, 32);
        // 加密Rt_a
        ECParameterSpec ecParameterSpec = CryptoUtil.getNistP256Params();
        ECPubKey join_pb = ECPubKey.create(xPb, yPb, ecParameterSpec);
        // e6 is Rt_a encrypted with ECIES to the server point, and h6 is SHA-256(n||Rt_a).
        byte[] e6 = CryptoUtil.encryptECIES256(ctx.getRt_a(), join_pb);
        byte[] h6 = CryptoUtil.digestSHA256(n, ctx.getRt_a());
        byte[] xPa = ctx.getP_a().getEcPublicKey().getW().getAffineX().toByteArray();
        byte[] yPa = ctx.getP_a().getEcPublicKey().getW().getAffineY().toByteArray();
        byte[] pa_pb = new byte[64];
        CryptoUtil.tailArraycopy(xPa, pa_pb, 0, 32);
        CryptoUtil.tailArraycopy(yPa, pa_pb, 32, 32);
        // The private scalar is in BigInteger byte form, so like the coordinates its length can
        // vary; it is composed without padding.
        byte[] d_a = ctx.get_d_a().getEcPrivateKey().getS().toByteArray();
        // e7 is AES-GCM under Kt of P_a as X||Y, the private scalar and r_a; h7 hashes n with the
        // same three parts.
        byte[] e7 = CryptoUtil.encryptAES("AES/GCM/NoPadding", ByteArrayUtil.compose(pa_pb, d_a, ctx.getR_a()), ctx.getKt());
        byte[] h7 = CryptoUtil.digestSHA256(n, pa_pb, d_a, ctx.getR_a());
        Fog.d(TAG, "buildJoinValidateRequest: kas: " + ctx.getKeyAgreementStrategy());
        // The key agreement strategy int sits under tag 0x3C inside a 0x3D container. That
        // container is encrypted under Kt to give e8 and hashed after n to give h8.
        byte[] b = FcpUtil.ttlv_pack(0x3D, 0x0F,
                FcpUtil.ttlv_pack(0x3C, 0x02,
                        NumberUtil.fromInt(ctx.getKeyAgreementStrategy())));
        byte[] e8 = CryptoUtil.encryptAES("AES/GCM/NoPadding", b, ctx.getKt());
        byte[] h8 = CryptoUtil.digestSHA256(n, b);

        // The signature covers n followed by the six fields, in the same order they are passed to
        // the builder.
        byte[] m = ByteArrayUtil.compose(
                n, e6, h6,
                e7, h7,
                e8, h8
        );
        // Signs with ECDSA-SHA256 using ctx.getPriKey(), the same key that decrypted e1.
        byte[] sign = CryptoUtil.ecdsaSignatureWithSHA256(m, ctx.getPriKey());
        return new FcpResult(FcpBuilder.buildJoinValidatedRequest(
                ctx.mJoinVersion,
                e6,
                h6,
                e7,
                h7,
                e8,
                h8,
                sign));
    }

    /**
     * Expects at least four units, by position: a result code under tag 2 with value 2, then e1
     * (tag 34), h1 (tag 35) and s1 (tag 38). On success it fills n and p_b and changes ctx; every
     * failure, including a caught exception, returns false.
     */
    private static boolean verifyJoinInitialResponse(FcpContext ctx, List<PayloadUnit> joinInitialResponse, byte[] n, byte[] p_b) {
        int resultCodeTag = 2;
        if (joinInitialResponse.size() < 4) {
            Fog.e(TAG, "verifyJoinInitialResponse: failed, " + FindingError.EJBADFM);
            return false;
        }
        int type = ByteArrayUtil.toInt(getSpecificData(joinInitialResponse.get(0), resultCodeTag));
        if (2 != type) {
            Fog.e(TAG, "verifyJoinInitialResponse: failed, " + FindingError.EJBADFM);
            return false;
        }
        byte[] e1 = getSpecificData(joinInitialResponse.get(1), 34);
        byte[] h1 = getSpecificData(joinInitialResponse.get(2), 35);
        byte[] s1 = getSpecificData(joinInitialResponse.get(3), 38);
        if (ByteArrayUtil.isEmpty(e1) || ByteArrayUtil.isEmpty(h1) || ByteArrayUtil.isEmpty(s1)) {
            Fog.e(TAG, "verifyJoinInitialResponse: e1_len: " + ByteArrayUtil.len(e1) + ", h1_len: "
                    + ByteArrayUtil.len(h1) + ", s1_len: " + ByteArrayUtil.len(s1));
            return false;
        }
        try {
            // s1 must be a backend signature over the context nonce getN()||e1||h1, and nothing is
            // decrypted until it passes.
            if (!CryptoUtil.ecdsaVerifyWithSHA256(s1, ByteArrayUtil.compose(ctx.getN(), e1, h1), ctx.getBackendPub())) {
                Fog.e(TAG, "verifyJoinInitialResponse: e1 h1");
                return false;
            }
            byte[] rtB = new byte[32];
            // The decrypted layout is n at bytes 0–7, rtB at 8–39, p_b at 40–103, and any extra
            // bytes from 104 on. A plaintext under 104 bytes makes arraycopy throw, so the method
            // returns false. For example, 120 bytes give tailLen 16, and extra holds bytes
            // 104–119.
            byte[] rt_b_p_b = CryptoUtil.decryptECIES256(e1, ctx.getPriKey());
            System.arraycopy(rt_b_p_b, 0, n, 0, 8);
            System.arraycopy(rt_b_p_b, 8, rtB, 0, 32);
            System.arraycopy(rt_b_p_b, 40, p_b, 0, 64);
            int tailLen = rt_b_p_b.length - 104;
            byte[] extra = new byte[0];
            if (tailLen > 0) {
                extra = new byte[tailLen];
                System.arraycopy(rt_b_p_b, 104, extra, 0, tailLen);
            }
            // h1 must equal SHA-256 of getN()||n||rtB||p_b||extra; with no tail, extra is empty
            // and adds nothing.
            byte[] hashStep = CryptoUtil.digestSHA256(ctx.getN(), n, rtB, p_b, extra);
            if (!Arrays.equals(h1, hashStep)) {
                Fog.e(TAG, "verifyJoinInitialResponse: h1");
                return false;
            }
            // 生成 Rt_a
            ctx.generateRt_a();
            // 生成kt
            byte[] tb = ByteArrayUtil.compose(ctx.getRt_a(), rtB);
            // Kt is 64 bytes of HKDF-SHA256 over Rt_a||rtB with no salt or info, so Rt_a has to be
            // generated first. Kt keys the AES-GCM fields in both directions. The key pair and r_a
            // generated next are read later by buildJoinValidateRequest and calculateAndSave.
            ctx.setKt(CryptoUtil.hkdf("HmacSHA256", tb, null, null, 64));
            // 生成ECDH密钥对
            ctx.generateECKeyPair4JoinValidate();
            // 生成r_a
            ctx.generateR_a();
            return true;
        } catch (Exception e) {
            Fog.printException(TAG, e);
            Fog.e(TAG, "verifyJoinInitialResponse: exception");
        }
        return false;
    }

    /**
     * Scans the child nodes for tags 0x37–0x3B. A repeated tag keeps its last value, and other
     * tags are ignored.
     */
    private static boolean verifyJoinValidateResponse(FcpContext ctx, FcpNode parsedFcp) {
        byte[] e6 = null;
        byte[] h6 = null;
        byte[] e7 = null;
        byte[] h7 = null;
        byte[] s2 = null;
        for (FcpNode node : parsedFcp.fcp_nodes) {
            if (node.fcp_tag == 0x37) {
                e6 = node.fcp_value;
            } else if (node.fcp_tag == 0x38) {
                h6 = node.fcp_value;
            } else if (node.fcp_tag == 0x39) {
                e7 = node.fcp_value;
            } else if (node.fcp_tag == 0x3A) {
                h7 = node.fcp_value;
            } else if (node.fcp_tag == 0x3B) {
                s2 = node.fcp_value;
            }
        }
        if (ByteArrayUtil.isEmpty(e6) || ByteArrayUtil.isEmpty(h6)
                || ByteArrayUtil.isEmpty(e7) || ByteArrayUtil.isEmpty(h7) || ByteArrayUtil.isEmpty(s2)
        ) {
            Fog.e(TAG, "verifyJoinValidateResponse: e6_len: " + ByteArrayUtil.len(e6) + ", h6_len: "
                    + ByteArrayUtil.len(h6) + ", e7_len: " + ByteArrayUtil.len(e7)
                    + ", h7_len: " + ByteArrayUtil.len(h7) + ", s3_len: " + ByteArrayUtil.len(s2));
            return false;
        }
        try {
            // s2 is checked against getN()||e6||h6||e7||h7 with the backend key before Kt is used
            // to decrypt anything.
            if (!CryptoUtil.ecdsaVerifyWithSHA256(s2,
                    ByteArrayUtil.compose(ctx.getN(), e6, h6, e7, h7),
                    ctx.getBackendPub(
                    ))) {
                Fog.e(TAG, "verifyJoinValidateResponse: e6 h6 e7 h7");
                return false;
            }
            // -----------开始解析----------------
            byte[] pb = new byte[64];
            byte[] n1 = new byte[32];
            boolean check = true;
            byte[] bytes6 = CryptoUtil.decryptAES("AES/GCM/NoPadding", e6, ctx.getKt());
            if (ByteArrayUtil.isEmpty(bytes6)) {
                Fog.e(TAG, "verifyJoinValidateResponse: e6");
                return false;
            }
            // The e6 plaintext holds the server point pb in its first 64 bytes and n1 in the next
            // 32. A plaintext under 96 bytes makes the copy throw, so the method returns false.
            System.arraycopy(bytes6, 0, pb, 0, 64);
            System.arraycopy(bytes6, 64, n1, 0, 32);

            check = isSha256Verify(h6, ctx.getN(), pb, n1);
            if (!check) {
                Fog.e(TAG, "verifyJoinValidateResponse: h6");
                return false;
            }

            byte[] bytes7 = CryptoUtil.decryptAES("AES/GCM/NoPadding", e7, ctx.getKt());
            if (bytes7.length == 0) {
                Fog.e(TAG, "verifyJoinValidateResponse: e7");
                return false;
            }
            byte[] tlvs = null;
            long jt = 0L;
            // If the e7 plaintext equals the context nonce, there is no TLV data: tlvs stays empty
            // and jt stays 0. Otherwise the first 8 bytes are skipped, so 20 bytes give 12 TLV
            // bytes. Fewer than 8 bytes makes the array size negative, which the catch turns into
            // false.
            if (Arrays.equals(bytes7, ctx.getN())) {
                Fog.i(TAG, "verifyJoinValidateResponse: decryptData7 is n");
                tlvs = new byte[0];
            } else {
                int tlvLen = bytes7.length - 8;
                tlvs = new byte[tlvLen];
                System.arraycopy(bytes7, 8,
                        tlvs, 0, tlvLen);
                FcpNode node = FcpUtil.ttlv_unpack(tlvs);
                // jt comes only from a 0x3E child of a top-level 0x3F node. If several 0x3E
                // children are non-empty, the last one wins; without one, jt stays 0.
                if (node != null && node.fcp_tag == 0x3F) {
                    for (FcpNode subNode : node.fcp_nodes) {
                        if (subNode.fcp_tag == 0x3E && !ByteArrayUtil.isEmpty(subNode.fcp_value)) {
                            jt = NumberUtil.bytes2Long(subNode.fcp_value);
                            Fog.d(TAG, "verifyJoinValidateResponse: jt: " + jt);
                        }
                    }
                }
            }

            // h7 covers getN() and only the TLV part, not the 8 skipped bytes.
            check = isSha256Verify(h7, ctx.getN(), tlvs);
            if (!check) {
                Fog.e(TAG, "verifyJoinValidateResponse: h7");
                return false;
            }
            // 计算p_a_b、轮替密钥RK和K0并保存
            calculateAndSave(ctx, n1, pb, jt, ctx.getKeyAgreementStrategy());

            return true;
        } catch (Exception e) {
            Fog.printException(TAG, e);
            return false;
        }
    }

    /**
     * PayloadUnit-list variant with the same error numbers as the FcpNode overload.
     */
    public static FcpResult handleJoinValidateResponse(FcpContext ctx, List<PayloadUnit> parsedPayloadUnit) {
        if (!verifyJoinValidateResponse(ctx, parsedPayloadUnit)) {
            Fog.e(TAG, "handleJoinValidateResponse: " + FindingError.EJVVESP);
            return new FcpResult(FindingError.EJVVESP.getNo());
        }

        try {
            return new FcpResult(FcpBuilder.buildJoinComplete());
        } catch (Exception e) {
            Fog.e(TAG, "handleJoinValidateResponse: " + FindingError.EJNCOMP);
        }

        return new FcpResult(FindingError.EJNCOMP.getNo());
    }

    /**
     * Needs at least six units, by position: a result code under tag 2 with value 4, then e6, h6,
     * e7, h7 and s3 under tags 55–59. The signature, decryption and hash steps match the FcpNode
     * variant.
     */
    private static boolean verifyJoinValidateResponse(FcpContext ctx, List<PayloadUnit> parsedPayloadUnit) {
        if (parsedPayloadUnit.size() < 6) {
            Fog.e(TAG, "verifyJoinValidateResponse: " + FindingError.EJBADFM);
            return false;
        }
        int type = ByteArrayUtil.toInt(getSpecificData(parsedPayloadUnit.get(0), 2));
        if(4 != type){
            Fog.e(TAG, "verifyJoinValidateResponse: " + FindingError.EJBADFM);
            return false;
        }
        byte[] e6 = getSpecificData(parsedPayloadUnit.get(1), 55);
        byte[] h6 = getSpecificData(parsedPayloadUnit.get(2), 56);
        byte[] e7 = getSpecificData(parsedPayloadUnit.get(3), 57);
        byte[] h7 = getSpecificData(parsedPayloadUnit.get(4), 58);
        byte[] s3 = getSpecificData(parsedPayloadUnit.get(5), 59);

        if (ByteArrayUtil.isEmpty(e6) || ByteArrayUtil.isEmpty(h6)
                || ByteArrayUtil.isEmpty(e7) || ByteArrayUtil.isEmpty(h7) || ByteArrayUtil.isEmpty(s3)
        ) {
            Fog.e(TAG, "verifyJoinValidateResponse: e6_len: " + ByteArrayUtil.len(e6) + ", h6_len: "
                    + ByteArrayUtil.len(h6) + ", e7_len: " + ByteArrayUtil.len(e7)
                    + ", h7_len: " + ByteArrayUtil.len(h7) + ", s3_len: " + ByteArrayUtil.len(s3));
            return false;
        }
        try {
            if (!CryptoUtil.ecdsaVerifyWithSHA256(s3,
                    ByteArrayUtil.compose(ctx.getN(), e6, h6, e7, h7),
                    ctx.getBackendPub()
            )) {
                Fog.e(TAG, "verifyJoinValidateResponse: e6 h6 e7 h7");
                return false;
            }
            // -----------开始解析----------------
            byte[] pb = new byte[64];
            byte[] n1 = new byte[32];
            boolean check = true;
            byte[] bytes6 = CryptoUtil.decryptAES("AES/GCM/NoPadding", e6, ctx.getKt());
            if (ByteArrayUtil.isEmpty(bytes6)) {
                Fog.e(TAG, "verifyJoinValidateResponse: e6");
                return false;
            }
            System.arraycopy(bytes6, 0, pb, 0, 64);
            System.arraycopy(bytes6, 64, n1, 0, 32);

            check = isSha256Verify(h6, ctx.getN(), pb, n1);
            if (!check) {
                Fog.e(TAG, "verifyJoinValidateResponse: h6");
                return false;
            }

            byte[] bytes7 = CryptoUtil.decryptAES("AES/GCM/NoPadding", e7, ctx.getKt());
            if (bytes7.length == 0) {
                Fog.e(TAG, "verifyJoinValidateResponse: e7");
                return false;
            }
            byte[] tlvs = null;
            long jt = 0L;
            if (Arrays.equals(bytes7, ctx.getN())) {
                Fog.i(TAG, "verifyJoinValidateResponse: decryptData7 is n");
                tlvs = new byte[0];
            } else {
                int tlvLen = bytes7.length - 8;
                tlvs = new byte[tlvLen];
                System.arraycopy(bytes7, 8,
                        tlvs, 0, tlvLen);
                // Here jt must be in the first parsed unit under tag 0x3E. Any other tag leaves jt
                // at 0, and an empty list makes get(0) throw, which ends in the catch.
                List<PayloadUnit> payloadUnitList = ProtocolUtil.parsePayload(tlvs);
                byte[] jtByte = getSpecificData(payloadUnitList.get(0), 0x3E);
                if (!ByteArrayUtil.isEmpty(jtByte)) {
                    jt = NumberUtil.bytes2Long(jtByte);
                    Fog.d(TAG, "verifyJoinValidateResponse: jt: " + jt);
                }
            }

            check = isSha256Verify(h7, ctx.getN(), tlvs);
            if (!check) {
                Fog.e(TAG, "verifyJoinValidateResponse: h7");
                return false;
            }
            // 计算p_a_b、轮替密钥RK和K0并保存
            calculateAndSave(ctx, n1, pb, jt, ctx.getKeyAgreementStrategy());

            return true;
        } catch (Exception e) {
            Fog.printException(TAG, e);
            return false;
        }
    }
}
