/*
 * Holds the owner-side state of one join: protocol version, join nonce, two EC key pairs, two
 * random seeds, backend public key, an externally set key and the saved result. doJoinInitiate
 * creates the first key pair and the nonce, then builds the versioned initiate message. The
 * validate key pair and the seeds come from separate calls. sync then persists the outcome through
 * the repository given to setRepo.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.base.utils.UTCUtil;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECKeyPair;
import com.heytap.finding.cryptography.ECPriKey;
import com.heytap.finding.cryptography.ECPubKey;

class FcpContext {
    /**
     * This field is public and mutable, and doJoinInitiate writes it into its message. It defaults
     * to 1.
     */
    public int mJoinVersion;
    private byte[] mN;
    private ECPubKey mPt_a;
    private ECPriKey mdt_a;
    private ECPubKey mP_a;
    private ECPriKey md_a;
    private byte[] mRt_a;
    private byte[] mR_a;
    private ECPubKey mBackendPubKey;
    private byte[] mKt;
    private JoinResult mJoinResult;
    private int mKeyAgreementStrategy;
    private IJoinRepository mRepo;

    private static final String TAG = "FcpContext";

    public FcpContext() {
        this(1);
    }

    public FcpContext(int version) {
        mJoinVersion = version;
    }

    /**
     * An existing nonce is kept, so a repeated doJoinInitiate on the same context reuses the same
     * join id.
     */
    private void generateJoinId() {
        if (this.mN != null) {
            return;
        }
        this.mN = CryptoUtil.generateNonce();
    }

    public byte[] doJoinInitiate(ECPubKey pubKey, int keyAgreementStrategy) throws CryptoException {
        // The key pair is regenerated on every call, unlike the nonce. A repeated initiate
        // therefore sends the old N with a new key.
        generateECKeyPair4JoinInitiate();
        generateJoinId();
        mBackendPubKey = pubKey;
        mKeyAgreementStrategy = keyAgreementStrategy;

        return FcpBuilder.buildJoinInitiatedRequest(mJoinVersion, getN(), getPt_a());
    }

    public void generateECKeyPair4JoinInitiate() throws CryptoException {
        ECKeyPair keyPair = CryptoUtil.generateECKeyPair("secp256r1");
        this.mPt_a = keyPair.getEcPubKey();
        this.mdt_a = keyPair.getEcPriKey();
    }

    /**
     * Each call overwrites any earlier pair. generateR_a and generateRt_a, by contrast, keep their
     * first value.
     */
    public void generateECKeyPair4JoinValidate() throws CryptoException {
        ECKeyPair keyPair = CryptoUtil.generateECKeyPair("secp256r1");
        this.mP_a = keyPair.getEcPubKey();
        this.md_a = keyPair.getEcPriKey();
    }

    public void generateR_a() {
        if (this.mR_a != null) {
            return;
        }
        this.mR_a = CryptoUtil.generateSeed256();
    }

    public void generateRt_a() {
        if (this.mRt_a != null) {
            return;
        }
        this.mRt_a = CryptoUtil.generateSeed256();
    }

    public ECPubKey getBackendPub() {
        return mBackendPubKey;
    }

    public JoinResult getJoinResult() {
        return mJoinResult;
    }

    public int getKeyAgreementStrategy() {
        return mKeyAgreementStrategy;
    }

    public byte[] getKt() {
        return mKt;
    }

    public byte[] getN() {
        return this.mN;
    }

    public ECPubKey getP_a() {
        return mP_a;
    }

    /**
     * Returns the initiate private key mdt_a, not md_a; get_d_a returns the validate key.
     */
    public ECPriKey getPriKey() {
        return mdt_a;
    }

    public ECPubKey getPt_a() {
        return this.mPt_a;
    }

    public byte[] getR_a() {
        return mR_a;
    }

    public byte[] getRt_a() {
        return mRt_a;
    }

    public ECPriKey get_d_a() {
        return md_a;
    }

    public void setKt(byte[] kt) {
        mKt = kt;
    }

    public void setRepo(IJoinRepository repo) {
        mRepo = repo;
    }

    /**
     * Without a repository it only logs and returns, leaving getJoinResult unchanged (null on a
     * fresh context). Otherwise the byte inputs are stored as hex strings and joinAt, in seconds,
     * is stored as UTC time.
     */
    public void sync(byte[] rtt_a_true, byte[] rtt_a_false, byte[] extenalKey, byte[] p0, long joinAt, int keyAgreementStrategy) {
        if (mRepo == null) {
            Fog.e(TAG, "sync: repo is null, can't save");
            return;
        }

        JoinResult joinResult = new JoinResult();
        joinResult.setRotationKey(true, ByteArrayUtil.toHexStr(rtt_a_true));
        joinResult.setRotationKey(false, ByteArrayUtil.toHexStr(rtt_a_false));
        joinResult.setK0(ByteArrayUtil.toHexStr(extenalKey));
        joinResult.setP_0(ByteArrayUtil.toHexStr(p0));
        joinResult.setJoinTime(UTCUtil.timestampSecond2UtcTime(joinAt));
        joinResult.setKeyAgreementStrategy(keyAgreementStrategy);

        // The result is stored before it is cached, so if store throws, mJoinResult keeps its
        // previous value.
        mRepo.store(joinResult);

        mJoinResult = joinResult;
    }
}
