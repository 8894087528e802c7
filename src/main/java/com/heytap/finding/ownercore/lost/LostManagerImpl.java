/*
 * Implements the lost-mode entry point as one lazily built instance that owns an opened event loop
 * and the single LostStateMachine driven on it. Callers store the application context once through
 * initialize, then obtain the state machine through getLostThing, which also installs the
 * repository and hooker it reads from. The two key methods read the same repository fields in the
 * same order: rotation key, key agreement strategy, identity key and join time. They reject bad
 * input by returning null or throwing LostException before handing the values to FindingFrame for
 * the rotation public keys or for a shutdown packet.
 */
package com.heytap.finding.ownercore.lost;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.base.utils.UTCUtil;
import com.heytap.finding.connectivity.concurrent.DefaultEventLoop;
import com.heytap.finding.cryptography.CryptoException;

import java.util.List;

class LostManagerImpl extends LostManager {

    private static final String TAG = "LostManagerImpl";

    /**
     * The JVM initializes this holder class only when INSTANCE is first read, so the event loop
     * and state machine are created on the first getInstance or initialize call.
     */
    public static class Holder {
        static final LostManagerImpl INSTANCE = new LostManagerImpl();

        private Holder() {
        }
    }

    public static LostManagerImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Stores the context's application-level context, not the passed one, on the shared instance;
     * each call overwrites the previous value.
     */
    public static LostManagerImpl initialize(@NonNull Context applicationContext) {
        Holder.INSTANCE.mContext = applicationContext.getApplicationContext();
        Fog.i(TAG, "initialize: " + Holder.INSTANCE.mContext);
        return Holder.INSTANCE;
    }

    /**
     * Same as initialize; the trailing getInstance call returns the same holder instance.
     */
    public static LostManagerImpl getInstance(@NonNull Context applicationContext) {
        return initialize(applicationContext).getInstance();
    }

    /**
     * Stays null until initialize runs, which is why getApplicationContext is marked nullable.
     */
    Context mContext;

    @Override
    public byte[] getAccessoryAdvHead(int applicationId) {
        // Any negative id yields an empty array; zero and positive ids go to FindingFrame.
        if (applicationId < 0) {
            Fog.e(TAG, "Invalid device type");
            return new byte[0];
        }
        return FindingFrame.createAccessoryAdvHead(applicationId);
    }

    @Nullable
    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    private static final String LOOP_NAME = "LOST";
    final DefaultEventLoop mLostLoop = new DefaultEventLoop(LOOP_NAME);
    final LostStateMachine mLostStateMachine;

    /**
     * The loop is opened before the state machine is built on it, so the machine and its
     * advertiser channel receive a loop that is already running.
     */
    private LostManagerImpl() {
        mLostLoop.open();
        mLostStateMachine = new LostStateMachine(mLostLoop);
    }

    @Override
    public ILostThing getLostThing(ILostRepository lostRepository, ILostHooker lostHooker) {
        mLostStateMachine.setLostRepository(lostRepository);
        mLostStateMachine.setLostHooker(lostHooker);
        return mLostStateMachine;
    }

    @Override
    public List<byte[]> getRotationPublicKey(ILostRepository lostRepository, int applicationId, RotationPeriod period) throws CryptoException, LostException {
        if (null == lostRepository) {
            Fog.e(TAG, "getRotationAdvertisePaket, repository is null!");
            return null;
        }
        Fog.d(TAG, "getRotationAdvertisePaket, start to calculate rotation keys and advertise head!");
        // Refreshes the repository before any getter is read, so all values below come from the
        // same refreshed state.
        lostRepository.refresh();
        // Only SLOW selects the slow rotation key; every other period selects the fast one.
        boolean isSlow = (period == RotationPeriod.SLOW);
        Fog.d(TAG, "getRotationAdvertisePaket, current rotation status is slow: " + isSlow);
        String hexRotationKey = lostRepository.getRotationKey(isSlow);
        byte[] rotationKey = ByteArrayUtil.fromHexStr(hexRotationKey);
        // An empty decode result means the stored hex key was missing or unusable; this case
        // returns null rather than throwing.
        if (rotationKey.length == 0) {
            Fog.e(TAG, "getRotationAdvertisePaket, failed to get the rotation key from repository");
            return null;
        }
        int keyAgreementStrategy = lostRepository.getKeyAgreementStrategy();

        // Strategy value 1 is the only accepted one, and any other value fails with ELNSKAS before
        // the identity key is read.
        if (keyAgreementStrategy != 1) { // NOTICE: now only support 160 bits public key!
            throw new LostException("Unsupported key agreement strategy, only support 160-bits public key: " + keyAgreementStrategy, FindingError.ELNSKAS);
        }

        String hexIdentityKey = lostRepository.getIdentityKey();
        byte[] identityKey = ByteArrayUtil.fromHexStr(hexIdentityKey);
        if (identityKey.length == 0) {
            Fog.e(TAG, "getRotationAdvertisePaket, failed to get the identityKey from repository");
            return null;
        }

        // The converter returns -1 for a join time it cannot parse, and that value is reported as
        // ELBADJT.
        long joinTime = UTCUtil.utc2TimestampSecond(lostRepository.getJoinTime());
        if (-1 == joinTime) {
            throw new LostException("Invalid join time", FindingError.ELBADJT);
        }
        long curTime = UTCUtil.getCurrentUtcTimeSecond();
        // For example, a join time of 1000 s with a clock reading of 900 s throws ELTREWI, while
        // equal times are allowed and give an elapsed time of zero.
        if (curTime < joinTime) {
            throw new LostException("Time Rewinds, join(" + joinTime + "), but curr(" + curTime + ")", FindingError.ELTREWI);
        }
        // Key material is written to the log only when Fog.debugKey() allows it.
        if (Fog.debugKey()) {
            Fog.d(TAG, "getRotationAdvertisePaket, get parameters from repository successfully: RK: " + hexRotationKey + ", curTime: " + curTime + ", joinTime: " + joinTime + ", K_0: " + ByteArrayUtil.toHexStr(identityKey));
        }
        // Both times are in UTC seconds, and the period's duration sets the rotation step used
        // when deriving the keys.
        return FindingFrame.calculateRotationPublicKeyWithY(curTime, joinTime, period.getDuration(), rotationKey, identityKey, applicationId);
    }

    @Override
    public ShutDownKeyPacket getShutDownKeyPacket(ILostRepository lostRepository, int applicationId, RotationPeriod period) throws CryptoException, LostException {
        if (null == lostRepository) {
            Fog.e(TAG, "getShutDownKeyPacket, repository is null!");
            return null;
        }
        Fog.d(TAG, "getShutDownKeyPacket, start to calculate rotation keys and advertise head!");
        // The checks up to the join-time test match getRotationPublicKey step for step, so the
        // same repository state gives the same errors or nulls in both methods.
        lostRepository.refresh();
        boolean isSlow = (period == RotationPeriod.SLOW);
        Fog.d(TAG, "getShutDownKeyPacket, current rotation status is slow: " + isSlow);
        String hexRotationKey = lostRepository.getRotationKey(isSlow);
        byte[] rotationKey = ByteArrayUtil.fromHexStr(hexRotationKey);
        if (rotationKey.length == 0) {
            Fog.e(TAG, "getShutDownKeyPacket, failed to get the rotation key from repository");
            return null;
        }
        int keyAgreementStrategy = lostRepository.getKeyAgreementStrategy();

        if (keyAgreementStrategy != 1) { // NOTICE: now only support 160 bits public key!
            throw new LostException("Unsupported key agreement strategy, only support 160-bits public key: " + keyAgreementStrategy, FindingError.ELNSKAS);
        }

        String hexIdentityKey = lostRepository.getIdentityKey();
        byte[] identityKey = ByteArrayUtil.fromHexStr(hexIdentityKey);
        if (identityKey.length == 0) {
            Fog.e(TAG, "getShutDownKeyPacket, failed to get the identityKey from repository");
            return null;
        }

        long joinTime = UTCUtil.utc2TimestampSecond(lostRepository.getJoinTime());
        if (-1 == joinTime) {
            throw new LostException("Invalid join time", FindingError.ELBADJT);
        }
        long curTime = UTCUtil.getCurrentUtcTimeSecond();
        if (curTime < joinTime) {
            throw new LostException("Time Rewinds, join(" + joinTime + "), but curr(" + curTime + ")", FindingError.ELTREWI);
        }
        if (Fog.debugKey()) {
            Fog.d(TAG, "getShutDownKeyPacket, get parameters from repository successfully: RK: " + hexRotationKey + ", curTime: " + curTime + ", joinTime: " + joinTime + ", K_0: " + ByteArrayUtil.toHexStr(identityKey));
        }

        // Pairs the rotation key for the current period with a lost header built from the
        // repository's frame version.
        return new ShutDownKeyPacket(FindingFrame.calculateRotationKey(curTime, joinTime, period.getDuration(), rotationKey, identityKey, applicationId), FindingFrame.createLostHead(lostRepository.getFindingFrameVersion()));
    }
}
