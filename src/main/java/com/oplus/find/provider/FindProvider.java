/*
 * Serves the phone join record to other apps through the ContentProvider call() channel, while the
 * table-style entry points throw. call() gets the application instance and routes the method name
 * to save, get or clear. Each of those lazily creates the shared phoneJoinDataSource and replies
 * with a Bundle whose retCode is 0 on success. Saving first checks every field through
 * parseJoinResult, and clearing also posts an event that the BLE find switch is off.
 */
package com.oplus.find.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.KeyedValue;
import app.event.SwitchEvents;
import app.eventdispatch.EventDispatchRouter;
import app.galvetro.FindNetworkSettingCache;
import app.thread.Scheduler2;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;
import com.heytap.finding.data.PhoneJoin;
import com.heytap.finding.data.PhoneJoinDataSource;
import com.heytap.finding.ownercore.join.JoinResult;
import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;

import java.util.ArrayList;

/**
 * FindProvider, lets clients save, read and clear the phone join data through {@link #call}.
 */
public class FindProvider extends ContentProvider {
    private static final String TAG = "FindProvider";
    /**
     * Bundle keys used both by parseJoinResult for input and by getJoinData for output, so a reply
     * from getJoinData carries exactly the keys saveJoinData expects.
     */
    private static final String RKF = "keyRotationKeyFast";
    private static final String RKS = "keyRotationKeySlow";
    private static final String JOIN_TIME = "keyJoinTime";
    private static final String K0 = "keyK0";
    private static final String P0 = "keyP0";
    private static final String STRATEGY = "keyAgreementStrategy";
    /**
     * Result status key: 0 success, -1000 no application instance, -1001 a required field missing
     * or invalid, -1002 an exception while storing, reading or clearing.
     */
    private static final String RET_CODE = "retCode";
    /**
     * Stays null until one of the three join methods first runs; that method creates it and the
     * others reuse it.
     */
    public PhoneJoinDataSource phoneJoinDataSource;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtil2.logInfo(TAG, "call callPackage: " + getCallingPackage() + ", method: " + method);
        // The application singleton, not getContext(), is the context for every operation; if it
        // is not available yet the call fails with -1000 before any method is dispatched.
        Application context = FindMyPhoneApplication.getInstance();
        if (context == null) {
            LogUtil2.logError(TAG, "call context is null");
            Bundle bundle = new Bundle();
            bundle.putInt(RET_CODE, -1000);
            return bundle;
        }
        if ("saveJoinData".equals(method)) {
            return saveJoinData(context, extras);
        } else if ("getJoinData".equals(method)) {
            return getJoinData(context, extras);
        } else if ("clearJoinData".equals(method)) {
            return clearJoinData(context, extras);
        }
        // Any other method name falls through to the ContentProvider default, which returns null;
        // arg is ignored by all three handlers.
        return super.call(method, arg, extras);
    }

    /**
     * Delegates to the framework default, which runs each operation through the insert, update,
     * delete or query methods below, and those all throw UnsupportedOperationException.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        return super.applyBatch(operations);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Builds a validated JoinResult, wraps it in a PhoneJoin and saves it. Returns -1001 when a
     * field is missing, 0 on success and -1002 if anything throws; a null bundle also lands in
     * -1002 because parseJoinResult calls getString on it.
     */
    public final Bundle saveJoinData(Context context, Bundle bundle) {
        Bundle resBundle = new Bundle();
        try {
            JoinResult joinResult = parseJoinResult(bundle);
            if (joinResult == null) {
                resBundle.putInt(RET_CODE, -1001);
                return resBundle;
            }
            if (phoneJoinDataSource == null) {
                phoneJoinDataSource = PhoneJoinDataSource.create(context);
            }
            PhoneJoin phoneJoin = new PhoneJoin(joinResult);
            phoneJoinDataSource.save(phoneJoin);
            resBundle.putInt(RET_CODE, 0);
        } catch (Exception e) {
            LogUtil2.logException(TAG, e);
            resBundle.putInt(RET_CODE, -1002);
        }
        return resBundle;
    }

    /**
     * Restores the saved record and copies each field into the reply, ignoring the bundle
     * argument. Any exception from creating the source, restoring or reading a field yields -1002,
     * and fields already put before the failure stay in the reply next to that code.
     */
    public final Bundle getJoinData(Context context, Bundle bundle) {
        Bundle resBundle = new Bundle();
        try {
            if (phoneJoinDataSource == null) {
                phoneJoinDataSource = PhoneJoinDataSource.create(context);
            }
            LogUtil2.logDebug(TAG, "getData: mPhoneJoinDataSource: " + phoneJoinDataSource);
            PhoneJoin phoneJoin = phoneJoinDataSource.restore();
            LogUtil2.logDebug(TAG, "LogUtil: mPhoneJoin: " + phoneJoin);
            // true selects the fast rotation key and false the slow one, matching the flags
            // parseJoinResult uses when storing them.
            resBundle.putString(RKF, phoneJoin.getRotationKey(true));
            resBundle.putString(RKS, phoneJoin.getRotationKey(false));
            resBundle.putString(JOIN_TIME, phoneJoin.getJoinTime());
            resBundle.putString(K0, phoneJoin.getIdentityKey());
            resBundle.putString(P0, phoneJoin.getPublicKey());
            resBundle.putInt(STRATEGY, phoneJoin.getKeyAgreementStrategy());
            resBundle.putInt(RET_CODE, 0);
        } catch (Exception e) {
            LogUtil2.logException(TAG, e);
            resBundle.putInt(RET_CODE, -1002);
        }
        return resBundle;
    }

    /**
     * Resets the data source, sets success and then posts the switch-off event. If reset throws,
     * no event is sent; if the notification throws, retCode 0 is overwritten with -1002 even
     * though the data was already reset.
     */
    public final Bundle clearJoinData(Context context, Bundle bundle) {
        Bundle resBundle = new Bundle();
        try {
            if (phoneJoinDataSource == null) {
                phoneJoinDataSource = PhoneJoinDataSource.create(context);
            }
            phoneJoinDataSource.reset();
            LogUtil2.logDebug(TAG, "clearData: success");
            resBundle.putInt(RET_CODE, 0);
            notifyFindSwitchChanged(context);
        } catch (Exception e) {
            LogUtil2.logException(TAG, e);
            resBundle.putInt(RET_CODE, -1002);
        }
        return resBundle;
    }

    /**
     * Reads the six fields in a fixed order and returns null at the first missing one; strings
     * count as missing when absent or empty. Example: a bundle with both rotation keys but no
     * keyJoinTime logs the joinTime message and returns null without looking at keyK0, keyP0 or
     * the strategy.
     */
    public final JoinResult parseJoinResult(Bundle bundle) {
        JoinResult joinResult = new JoinResult();
        String rotationKey = bundle.getString(RKF, "");
        if (TextUtils.isEmpty(rotationKey)) {
            LogUtil2.logInfo(TAG, "checkValidParam rkf is empty");
            return null;
        } else {
            joinResult.setRotationKey(true, rotationKey);
        }
        rotationKey = bundle.getString(RKS, "");
        if (TextUtils.isEmpty(rotationKey)) {
            LogUtil2.logInfo(TAG, "checkValidParam rks is empty");
            return null;
        } else {
            joinResult.setRotationKey(false, rotationKey);
        }
        String joinTime = bundle.getString(JOIN_TIME, "");
        if (TextUtils.isEmpty(joinTime)) {
            LogUtil2.logInfo(TAG, "checkValidParam joinTime is empty");
            return null;
        } else {
            joinResult.setJoinTime(joinTime);
        }
        String k0 = bundle.getString(K0, "");
        if (TextUtils.isEmpty(k0)) {
            LogUtil2.logInfo(TAG, "checkValidParam k0 is empty");
            return null;
        } else {
            joinResult.setK0(k0);
        }
        String p0 = bundle.getString(P0, "");
        if (TextUtils.isEmpty(p0)) {
            LogUtil2.logInfo(TAG, "checkValidParam p0 is empty");
            return null;
        } else {
            joinResult.setP_0(p0);
        }
        // -1 is the absent default, so a caller that explicitly sends -1 is rejected the same as
        // one that omits the key; any other int, negatives included, is accepted.
        int strategy = bundle.getInt(STRATEGY, -1);
        if (-1 == strategy) {
            LogUtil2.logInfo(TAG, "checkValidParam strategy is invalid");
            return null;
        } else {
            joinResult.setKeyAgreementStrategy(strategy);
        }
        return joinResult;
    }

    /**
     * Reads the cached find-network switch only for the log line. Then, on a background thread, it
     * dispatches bleFindSwitchOff with a false FlagMessage and the
     * BLUETOOTH_FIND_NETWORK_SWITCH_OFF reason, so the event is sent whatever the switch value and
     * after this method returns.
     */
    public final void notifyFindSwitchChanged(Context context) {
        boolean bleFindSwitch = FindNetworkSettingCache.INSTANCE.getSettingSwitch(FindMyPhoneApplication.getInstance());
        LogUtil2.logDebug(TAG, "onchange bleFindSwitch:" + bleFindSwitch);
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                IFindAppLogicProvider.FlagMessage flagMessage = new IFindAppLogicProvider.FlagMessage
                        (false, StopBleAdvertiseType.BLUETOOTH_FIND_NETWORK_SWITCH_OFF.toString());
                EventDispatchRouter.dispatch(context, new KeyedValue<>(SwitchEvents.bleFindSwitchOff, flagMessage),
                        null);
            }
        });
    }
}
