/*
 * Encodes the owner-side join messages as byte arrays. The unversioned methods put a service-type
 * unit (value 1, 3 or 5) and binary units into a PayloadUnit list and pass it to
 * ProtocolUtil.createProtocolPayload. The overloads taking joinVersion instead nest TTLV elements
 * under one outer container tag, with the version on tag 16 in place of the service type. Every
 * method is static and keeps no state, and the private constructor stops instances.
 * FcpContext.doJoinInitiate calls the versioned initiate form.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.ECPubKey;
import com.heytap.finding.protocol.FcpUtil;
import com.heytap.finding.protocol.PayloadUnit;
import com.heytap.finding.protocol.ProtocolUtil;
import com.heytap.finding.protocol.fcp.FcpNode;
import com.heytap.finding.protocol.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

class FcpBuilder {
    private static final String TAG = "FcpBuilder";

    private FcpBuilder() {
    }

    /**
     * 2 '{Value}'
     * {Value}:5 -> 0x00000005
     */
    public static byte[] buildJoinComplete() {
        // The message has a single unit: tag 2, type 2, declared length 4, holding the int 5 from
        // NumberUtil.fromInt. The declared length has to match the byte count that fromInt
        // returns.
        List<PayloadUnit> payloadUnitList = new ArrayList<>();
        PayloadUnit serviceType = new PayloadUnit(
                2,
                (byte) 2,
                (short) 4,
                NumberUtil.fromInt(5));

        payloadUnitList.add(serviceType);

        byte[] result = ProtocolUtil.createProtocolPayload(payloadUnitList);

        Fog.i(TAG, "buildJoinComplete: len: " + ByteArrayUtil.len(result));

        return result;
    }

    /**
     * 2 '{Value}' ->0x00000001
     * 32 {Bin}
     * 33 {Bin}
     */
    public static byte[] buildJoinInitiatedRequest(byte[] N, ECPubKey ecPubKey) throws CryptoException {
        // N and the serialized owner key go on tags 32 and 33 as binary units. A null N throws
        // NullPointerException at N.length before anything is built. A CryptoException from
        // serialize2ByteArray passes straight to the caller.
        List<PayloadUnit> payloadUnitList = new ArrayList<>();
        PayloadUnit serviceType = new PayloadUnit(
                2,
                (byte) 2,
                (short) 4,
                NumberUtil.fromInt(1));
        // The length is narrowed to short, so it is only correct for arrays of at most 32767
        // bytes.
        PayloadUnit joinTransId = new PayloadUnit(
                32,
                (byte) 14,
                (short) N.length,
                N);
        byte[] pubkey = ecPubKey.serialize2ByteArray();
        PayloadUnit ownerECPubKey = new PayloadUnit(
                33,
                (byte) 14,
                (short) pubkey.length,
                pubkey);

        // The units are appended in protocol order: service type, then join id, then key.
        // createProtocolPayload receives them in this list order.
        payloadUnitList.add(serviceType);
        payloadUnitList.add(joinTransId);
        payloadUnitList.add(ownerECPubKey);

        byte[] result = ProtocolUtil.createProtocolPayload(payloadUnitList);

        Fog.d(TAG, "buildJoinInitiatedRequest: len: " + ByteArrayUtil.len(result));

        return result;
    }

    /**
     * 2 '{Value}' ->0x00000003
     * 48 {Bin}
     * 49 {Bin}
     * 50 {Bin}
     * 51 {Bin}
     * 52 {Bin}
     * 53 {Bin}
     * 54 {Bin}
     */
    public static byte[] buildJoinValidatedRequest(byte[] chainRtToT, byte[] childRC, byte[] pRt_a, byte[] chainRt_a, byte[] chainR_a, byte[] brToA,
                                                   byte[] sigRt_a) {
        // Service type 3 is followed by seven binary units on tags 48 to 54, one for each argument
        // in parameter order. Each array must be non-null because its length is read here.
        List<PayloadUnit> payloadUnitList = new ArrayList<>();
        PayloadUnit serviceType = new PayloadUnit(
                2,
                (byte) 2,
                (short) 4,
                NumberUtil.fromInt(3));
        PayloadUnit chainRtToTStu = new PayloadUnit(
                48,
                (byte) 14,
                (short) chainRtToT.length,
                chainRtToT);
        PayloadUnit childRCStu = new PayloadUnit(
                49,
                (byte) 14,
                (short) childRC.length,
                childRC);
        PayloadUnit pRt_aStu = new PayloadUnit(
                50,
                (byte) 14,
                (short) pRt_a.length,
                pRt_a);
        PayloadUnit chainRt_aStu = new PayloadUnit(
                51,
                (byte) 14,
                (short) chainRt_a.length,
                chainRt_a);
        PayloadUnit chainR_aStu = new PayloadUnit(
                52,
                (byte) 14,
                (short) chainR_a.length,
                chainR_a);
        PayloadUnit brToAStu = new PayloadUnit(
                53,
                (byte) 14,
                (short) brToA.length,
                brToA);
        PayloadUnit sigRt_aStu = new PayloadUnit(
                54,
                (byte) 14,
                (short) sigRt_a.length,
                sigRt_a);
        // The list order fixes the encoded order, so swapping arguments or add calls changes the
        // message.
        payloadUnitList.add(serviceType);
        payloadUnitList.add(chainRtToTStu);
        payloadUnitList.add(childRCStu);
        payloadUnitList.add(pRt_aStu);
        payloadUnitList.add(chainRt_aStu);
        payloadUnitList.add(chainR_aStu);
        payloadUnitList.add(brToAStu);
        payloadUnitList.add(sigRt_aStu);

        byte[] result = ProtocolUtil.createProtocolPayload(payloadUnitList);

        Fog.i(TAG, "buildJoinValidatedRequest: len: " + ByteArrayUtil.len(result));

        return result;
    }

    /**
     * 2 '{Value}'
     * {Value}:1 -> 0x00000001
     * 32 {Bin}
     * 33 {Bin}
     */
    public static byte[] buildJoinInitiatedRequest(int joinVersion, byte[] N, ECPubKey ecPubKey) throws CryptoException {
        // The outer element has tag 17 and type 15. Its value is three packed children: the
        // version (tag 16, type 2), the join id N (tag 32) and the owner key (tag 33). For
        // example, joinVersion 1 is packed as NumberUtil.fromInt(1) under tag 16.
        byte[] sequence = FcpUtil.ttlv_pack(17,
                15,
                FcpUtil.ttlv_pack(16,
                        2, new byte[][]{NumberUtil.fromInt(joinVersion)}),
                FcpUtil.ttlv_pack(32,
                        14, new byte[][]{N}),
                FcpUtil.ttlv_pack(33,
                        14, new byte[][]{ecPubKey.serialize2ByteArray()}));

        // The sequence is unpacked again and printed as a node tree only when FCP debugging is on,
        // so the extra decode runs only then.
        if (Fog.debugFcp()) {
            Fog.d(TAG, "buildJoinInitiatedRequest, fcpNode: " + FcpNode.show(
                    FcpUtil.ttlv_unpack(sequence)));
        }
        Fog.d(TAG, "buildJoinInitiatedRequest: len: " + ByteArrayUtil.len(sequence));
        return sequence;
    }

    /**
     * 2 '{Value}'
     * {Value}:3 -> 0x00000003
     * 48 {Bin}
     * 49 {Bin}
     * 50 {Bin}
     * 51 {Bin}
     * 52 {Bin}
     * 53 {Bin}
     * 54 {Bin}
     */
    public static byte[] buildJoinValidatedRequest(int joinVersion, byte[] chainRtToT, byte[] childRC, byte[] pRt_a, byte[] chainRt_a, byte[] chainR_a, byte[] brToA,
                                                   byte[] sigRt_a) {
        // Uses the same layout as the versioned initiate request but under outer tag 19. The
        // version child comes first on tag 16, then the seven binary arguments on tags 48 to 54 in
        // parameter order.
        byte[] sequence = FcpUtil.ttlv_pack(19,
                15,
                FcpUtil.ttlv_pack(16,
                        2, new byte[][]{NumberUtil.fromInt(joinVersion)}),
                FcpUtil.ttlv_pack(48,
                        14, new byte[][]{chainRtToT}),
                FcpUtil.ttlv_pack(49,
                        14, new byte[][]{childRC}),
                FcpUtil.ttlv_pack(50,
                        14, new byte[][]{pRt_a}),
                FcpUtil.ttlv_pack(51,
                        14, new byte[][]{chainRt_a}),
                FcpUtil.ttlv_pack(52,
                        14, new byte[][]{chainR_a}),
                FcpUtil.ttlv_pack(53,
                        14, new byte[][]{brToA}),
                FcpUtil.ttlv_pack(54,
                        14, new byte[][]{sigRt_a}));

        // A debug-only round trip, as in the initiate overload, that logs the decoded tree.
        if (Fog.debugFcp()) {
            Fog.d(TAG, "buildJoinValidatedRequest, fcpNode: " + FcpNode.show(
                    FcpUtil.ttlv_unpack(sequence)));
        }
        Fog.i(TAG, "buildJoinValidatedRequest: len: " + ByteArrayUtil.len(sequence));

        return sequence;
    }
}
