package switchstate;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.galvetro.rpmb.api.dto.RpmbData;

import app.result.Result2;
import find.log.LogUtil2;
import findswitch.api.SwitchListener;
import findswitch.impl.SwitchStateNotifier;

/**
 * This phone's find switch state. The secure storage is the record: the switch is ON while the
 * RPMB holds the account (SSOID) that finding was opened for, OFF when it holds none. The state is
 * read from RPMB on initialize (at start) or on first use, and follows the changes announced by
 * SwitchStateNotifier afterwards.
 */
public class SwitchStateCache implements SwitchListener {
    private static final String TAG = "SwitchStateCache";
    private static volatile SwitchStateCache instance;

    private final Context context;
    private volatile SwitchState state;

    private SwitchStateCache(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SwitchStateCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SwitchStateCache.class) {
                if (instance == null) {
                    SwitchStateCache cache = new SwitchStateCache(context);
                    SwitchStateNotifier.getInstance().addListener(cache);
                    instance = cache;
                }
            }
        }
        return instance;
    }

    /**
     * Reads the state from RPMB again.
     */
    public synchronized Result2<SwitchState> initialize() {
        Result2<RpmbData> info = FindRpmbApi.getAllRpmbInfo(context, true);
        if (Result2.isFailure(info) || info.getData() == null) {
            LogUtil2.logError(TAG, "initialize getAllRpmbInfo failed: " + info.getMessage());
            state = null;
            return Result2.failure(info.getError());
        }
        state = TextUtils.isEmpty(info.getData().getSsoid()) ? SwitchState.OFF : SwitchState.ON;
        LogUtil2.logInfo(TAG, "initialize state=" + state);
        return Result2.success(state);
    }

    public Result2<SwitchState> getState() {
        SwitchState current = state;
        if (current != null) {
            return Result2.success(current);
        }
        return initialize();
    }

    public Result2<SwitchState> getSwitchState() {
        return getState();
    }

    @Override
    public synchronized void onStateChanged(SwitchState oldState, SwitchState newState, SwitchExtraData extraData) {
        if (SwitchState.isValidState(newState)) {
            state = newState;
        }
    }
}
