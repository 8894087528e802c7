/*
 * Runs lost mode as a state machine on an event loop, and owns a BLE advertiser channel whose
 * handler feeds advertising outcomes back into the machine as events. pelleTia turns lost mode on
 * or off. Enabling records the lost start time, which is persisted so it can be recovered later,
 * and then triggers BLE_ADV_TIMEOUT. Each timeout stops the advertiser and restarts it with a
 * configuration built from the repository, in detached form once the detached timeout has passed
 * since the start time. Failures move the machine to INACTIVE and are reported to the hooker, and
 * disabling from any non-OFF state stops advertising and clears the stored start time.
 */
package com.heytap.finding.ownercore.lost;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.FindingException;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.base.utils.UTCUtil;
import com.heytap.finding.connectivity.ble.BleAdvertiserChannel;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.channel.MyChannel;
import com.heytap.finding.connectivity.concurrent.DefaultEventLoop;
import com.heytap.finding.connectivity.concurrent.MyChannelFuture;
import com.heytap.finding.data.LostRecord;
import com.heytap.finding.data.LostRecordDataSource;

/**
 * 状态机
 */
class LostStateMachine extends AbstractStateMachine implements ILostThing {

    private static final String TAG = "LostStateMachine";

    private static final String LOOP_NAME = "lsm";

    /**
     * Lost-mode start in UTC seconds; 0 means unset, and active2Detached never reports detachment
     * while it is 0.
     */
    private long T_on;
    private LostState mCurrState;
    private BleAdvertiserChannel mBleAdvertiser;

    private ILostRepository mRepository;
    private ILostHooker mHooker;

    public LostStateMachine(@NonNull ILostRepository repository) {
        this(repository, new DefaultEventLoop(LOOP_NAME));
    }

    public LostStateMachine(@NonNull DefaultEventLoop eventLoop) {
        this(null, eventLoop);
    }

    /**
     * The advertiser has to exist before the transitions run because they call mBleAdvertiser. The
     * transitions are stored in the shared LostState constants, so building another instance
     * rebinds them to that instance.
     */
    public LostStateMachine(ILostRepository repository, @NonNull DefaultEventLoop eventLoop) {
        super(eventLoop);
        initBleAdvertiser();
        initRelationshipOfState();
        mCurrState =LostState.OFF;
        setLostRepository(repository);
    }

    private void initBleAdvertiser() {
        mBleAdvertiser = new BleAdvertiserChannel();

        mBleAdvertiser.addHandler(new LsmBleAdvertiserChannelHandler(mBleAdvertiser));
        mBleAdvertiser.addEventLoop(eventLoop);
    }

    /**
     * Turns advertiser channel callbacks into machine events; isActive records whether onActive
     * was ever seen.
     */
    public class LsmBleAdvertiserChannelHandler extends AbstractChannelHandler {

        private boolean isActive = false;

        public LsmBleAdvertiserChannelHandler(MyChannel channel) {
            super(channel);
        }

        @Override
        public void onActive() {
            super.onActive();
            isActive = true;
        }

        /**
         * If onActive was seen earlier, deactivation counts as an expired advertisement
         * (BLE_ADV_TIMEOUT) and leads to a restart. If it was never seen, the channel failed to
         * start and BLE_ADV_ERROR is raised; once set, isActive is not cleared by this handler.
         */
        @Override
        public void onInactive() {

            if (isActive) {
                trigger(LostEvent.BLE_ADV_TIMEOUT);
            } else {
                trigger(LostEvent.BLE_ADV_ERROR);
            }
        }
    }

    /**
     * Any state/event pair not subscribed here, such as DISABLE_LOST_MODE in OFF, leaves the
     * current state unchanged.
     */
    private void initRelationshipOfState() {
        // event: ENABLE_LOST_MODE
        // event: DISABLE_LOST_MODE
        // event: BLE_ADV_TIMEOUT
        // event: BLE_ADV_ERROR
        // event: BLE_ADV_EXCEPTION

        // transition: OFF - ENABLE_LOST_MODE -> ON
        LostState.OFF.subscribe(LostEvent.ENABLE_LOST_MODE, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                // Records the start time before advertising begins, so the first detached check
                // already has a non-zero T_on.
                LostStateMachine.this.markT_on();
                // The triggered timeout matches the ON state's BLE_ADV_TIMEOUT subscription, which
                // starts the first advertisement.
                trigger(LostEvent.BLE_ADV_TIMEOUT);
                return LostState.ON;
            }
        });

        // transition: ON - DISABLE_LOST_MODE -> OFF
        LostState.ON.subscribe(LostEvent.DISABLE_LOST_MODE, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                resetT_on();
                return LostState.OFF;
            }
        });

        // transition: ON - BLE_ADV_TIMEOUT -> ACTIVE/DETACHED
        LostState.ON.subscribe(LostEvent.BLE_ADV_TIMEOUT, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                if (null != mRepository) {
                    mRepository.refresh();

                    // For example, with T_on 1000, now 1600 and a timeout of 600, the elapsed time
                    // of 600 reaches the limit, so the detached advertisement is used.
                    if (active2Detached()) {
                        advertiseLost(mRepository, true);
                        return LostState.DETACHED;
                    }
                    advertiseLost(mRepository, false);

                } else {
                    // No repository still returns ACTIVE, but the BLE_ADV_EXCEPTION triggered here
                    // matches ACTIVE's subscription, which leads to INACTIVE.
                    handleNoRepository(previous, event);
                }

                return LostState.ACTIVE;
            }
        });

        // transition: ACTIVE - DISABLE_LOST_MODE -> OFF
        LostState.ACTIVE.subscribe(LostEvent.DISABLE_LOST_MODE, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                resetT_on();
                return LostState.OFF;
            }
        });

        // transition: ACTIVE - BLE_ADV_TIMEOUT -> ACTIVE/DETACHED
        LostState.ACTIVE.subscribe(LostEvent.BLE_ADV_TIMEOUT, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                if (null != mRepository) {
                    mRepository.refresh();

                    if (active2Detached()) {
                        advertiseLost(mRepository, true);
                        return LostState.DETACHED;
                    }
                    advertiseLost(mRepository, false);
                } else {
                    handleNoRepository(previous, event);
                }

                return LostState.ACTIVE;
            }
        });

        // transition: ACTIVE - BLE_ADV_ERROR -> INACTIVE
        LostState.ACTIVE.subscribe(LostEvent.BLE_ADV_ERROR, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                // something error happened
                Fog.e(TAG, "ACTIVE BLE_ADV_ERROR");
                return LostState.INACTIVE;
            }
        });

        // transition: ACTIVE - BLE_ADV_EXCEPTION -> INACTIVE
        LostState.ACTIVE.subscribe(LostEvent.BLE_ADV_EXCEPTION, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                // something error happened

                Fog.e(TAG, "ACTIVE BLE_ADV_EXCEPTION");
                return LostState.INACTIVE;
            }
        });

        // transition: INACTIVE - DISABLE_LOST_MODE -> OFF
        LostState.INACTIVE.subscribe(LostEvent.DISABLE_LOST_MODE, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                resetT_on();
                return LostState.OFF;
            }
        });

        // transition: INACTIVE - ENABLE_LOST_MODE -> ACTIVE/DETACHED
        LostState.INACTIVE.subscribe(LostEvent.ENABLE_LOST_MODE, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                // Unlike the other advertising transitions, this one does not stop the advertiser
                // first, because INACTIVE is only entered after a transition that already stopped
                // it.
                if (null != mRepository) {
                    mRepository.refresh();
                    if (active2Detached()) {
                        advertiseLost(mRepository, true);
                        return LostState.DETACHED;
                    }
                    advertiseLost(mRepository, false);
                } else {
                    handleNoRepository(previous, event);
                }

                return LostState.ACTIVE;
            }
        });

        // transition: DETACHED - DISABLE_LOST_MODE -> OFF
        LostState.DETACHED.subscribe(LostEvent.DISABLE_LOST_MODE, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                resetT_on();
                return LostState.OFF;
            }
        });

        // transition: DETACHED - BLE_ADV_TIMEOUT -> DETACHED
        LostState.DETACHED.subscribe(LostEvent.BLE_ADV_TIMEOUT, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                if (null != mRepository) {
                    mRepository.refresh();
                    advertiseLost(mRepository, true);
                } else {
                    handleNoRepository(previous, event);
                }
                // DETACHED only leaves through disable or an advertising failure; later timeouts
                // keep advertising in detached form.
                return LostState.DETACHED;
            }
        });

        // transition: DETACHED - BLE_ADV_ERROR/BLE_ADV_EXCEPTION -> INACTIVE
        LostState.DETACHED.subscribe(LostEvent.BLE_ADV_ERROR, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                return LostState.INACTIVE;
            }
        });
        LostState.DETACHED.subscribe(LostEvent.BLE_ADV_EXCEPTION, new LostTransition() {
            @Override
            public LostState execute(LostState previous, LostEvent event) {
                stopAdvertise(previous, event);
                return LostState.INACTIVE;
            }
        });

    }

    /**
     * True only when a repository is set, T_on is non-zero and at least getDetachedTimeout()
     * seconds have passed since T_on.
     */
    private boolean active2Detached() {
        if (null != mRepository) {
            if (T_on != 0) {
                int detachedTimeout = mRepository.getDetachedTimeout();
                long curr = UTCUtil.getCurrentUtcTimeSecond();
                Fog.i(TAG, "active2Detached: [T_on, T_curr, timeout]=[" + T_on + ", " + curr + ", " + detachedTimeout + "]");
                if (curr - T_on >= detachedTimeout) {
                    return true;
                }
            }
        }
        return false;
    }

    private void advertiseLost(@NonNull ILostRepository repository, boolean isDetached) {
        int errCode = FindingError.ENONE.getNo();

        // Stays null if the config constructor throws, in which case the error branch below is
        // taken and the hooker never receives metadata.
        LostBleAdvertiserChannelConfig config = null;
        try {
            config = new LostBleAdvertiserChannelConfig(repository, isDetached);
            mBleAdvertiser.configure(config);

            MyChannelFuture channelFuture = mBleAdvertiser.start();
            // A future that is not yet done counts as success, because errCode keeps ENONE.
            if (channelFuture.isDone()) {

                errCode = channelFuture.errorNo();
            }
        } catch (FindingException e) {
            Fog.printException(TAG, e);
            Fog.e(TAG, "advertiseLost: " + e.getFindingError() + ", detached: " + isDetached);
            errCode = e.getFindingError().getNo();
        }

        if (FindingError.ENONE.getNo() == errCode) {
            hookAdvertiseMeta(mHooker, config);

        } else {
            Fog.e(TAG, "advertiseLost: error: " + errCode);
            // In ACTIVE or DETACHED this exception event leads to INACTIVE, and the hooker is also
            // told the numeric error code.
            trigger(LostEvent.BLE_ADV_EXCEPTION);
            hookTriggerException(mHooker, errCode);
        }

    }

    private void stopAdvertise(LostState state, LostEvent event) {
        Fog.d(TAG, "stopAdvertise: state: " + state + ", event: " + event);
        mBleAdvertiser.stop();
    }

    private void handleNoRepository(LostState state, LostEvent event) {
        Fog.e(TAG, "handleNoRepository: state: " + state + ", event: " + event + ", " + FindingError.ELNREPO);
        trigger(LostEvent.BLE_ADV_EXCEPTION);
        hookTriggerException(mHooker, FindingError.ELNREPO.getNo());
    }

    /**
     * Returns (false, stored) when the persisted lost time is positive and not later than now;
     * otherwise returns (true, now). For example, stored 1000 and now 1500 gives (false, 1000).
     * Stored 0, stored 2000, or a failed read leaves persistence at 0 or fails the check, so the
     * result is (true, 1500).
     */
    private Pair<Boolean, Long> adjustLostTime() {
        long persistence = 0;
        try {
            LostRecordDataSource lostRecordDataSource = LostRecordDataSource.create(LostManagerImpl.getInstance().getApplicationContext());
            LostRecord lostRecord = lostRecordDataSource.restore();

            persistence = lostRecord.getLostTime();
            Fog.d(TAG, "adjustLostTime: lastLostTime: " + UTCUtil.timestampSecond2UtcTime(persistence));

        } catch (Exception e) {
            Fog.printException(TAG, e);
        }

        Pair<Boolean, Long> pair = new Pair<>(true, UTCUtil.getCurrentUtcTimeSecond());
        if (persistence > 0L &&
                persistence <= pair.second) {
            pair = new Pair<>(false, persistence);
            Fog.i(TAG, "adjustLostTime: recover lostTime");
        }
        return pair;
    }

    private void markT_on() {
        Pair<Boolean, Long> pair = adjustLostTime();

        // Writes only a fresh time, so a recovered start time survives restarts unchanged and the
        // detached timeout keeps counting from the original moment.
        if (pair.first) {
            writeLostTime(pair.second);
        }
        Fog.d(TAG, "markT_on: " + UTCUtil.timestampSecond2UtcTime(pair.second));
        T_on = pair.second;
        Fog.i(TAG, "markT_on: [T_on, T_curr]=[" + T_on + ", " + System.currentTimeMillis() / 1000L + "]");
    }

    /**
     * Persisting 0 makes the next adjustLostTime fail its positive check, so the next enable
     * starts from the current time.
     */
    private void resetT_on() {
        Fog.i(TAG, "resetT_on: ");
        writeLostTime(0L);
        T_on = 0L;
    }

    /**
     * Any exception is caught and logged, so a failed save never interrupts the transition that
     * called it.
     */
    private void writeLostTime(long timestampSeconds) {
        try {
            LostRecordDataSource lostRecordDataSource = LostRecordDataSource.create(LostManagerImpl.getInstance().getApplicationContext());

            lostRecordDataSource.save(new LostRecord(timestampSeconds));
            Fog.d(TAG, "writeLostTime: " + timestampSeconds);

        } catch (Exception e) {
            Fog.printException(TAG, e);
        }
    }

    /**
     * Both arguments may be null, and in that case nothing is sent; an exception from the hooker
     * is logged as ELHADVM and not passed on.
     */
    private void hookAdvertiseMeta(ILostHooker hooker, LostBleAdvertiserChannelConfig config) {
        if (hooker != null && config != null) {
            try {
                hooker.updateAdvMeta(config.getMeta());
            } catch (Exception e) {
                Fog.printException(TAG, e);
                final FindingError lostError = FindingError.ELHADVM;
                Fog.e(TAG, "hookAdvertiseMeta: " + lostError);
            }
        }
    }

    /**
     * An exception from the hooker is logged as ELHTREX, so a failing hooker cannot break the
     * transition that reported the error.
     */
    private void hookTriggerException(ILostHooker hooker, int errCode) {
        if (hooker != null) {
            try {
                hooker.triggerException(errCode);
            } catch (Exception e) {
                Fog.printException(TAG, e);
                final FindingError lostError = FindingError.ELHTREX;
                Fog.e(TAG, "hookTriggerException: " + lostError);
            }
        }
    }


    @Override
    public void setCurrState(IState state) {
        Fog.i(TAG, "setCurrState: " + state);
        // The cast means only LostState values may be set here; any other IState implementation
        // throws ClassCastException.
        mCurrState = (LostState) state;
    }

    @Override
    public IState getCurrState() {
        Fog.i(TAG, "getCurrState: " + mCurrState);
        return mCurrState;
    }

    @Override
    @NonNull
    public String getLostState() {
        // Returns the state's description string, for example "LOST_STATE_ON", not the enum name.
        return getCurrState().desc();
    }

    @Override
    public void pelleTia(boolean enable) {
        Fog.i(TAG, "pelleTia: " + (enable ? "on" : "off"));
        // true maps to ENABLE_LOST_MODE and false to DISABLE_LOST_MODE; whether either event has
        // an effect depends on the current state's subscriptions.
        trigger(enable ? LostEvent.ENABLE_LOST_MODE : LostEvent.DISABLE_LOST_MODE);
    }

    /**
     * A null hooker is ignored, so one that is already installed cannot be cleared through this
     * method.
     */
    public void setLostHooker(ILostHooker hooker) {
        if (null != hooker) {
            mHooker = hooker;
        }
    }

    public void setLostRepository(ILostRepository repository) {
        if (null != repository) {
            mRepository = repository;
        }
    }


}
