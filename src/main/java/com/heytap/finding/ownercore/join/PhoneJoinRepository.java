/*
 * Saves and clears join results through a PhoneJoinDataSource. The data source is created from
 * FindingManager's application context on the first clear or store call that finds a context. Both
 * methods return quietly when no context is available and log a PrefsException instead of throwing
 * it, so the caller gets no sign of failure.
 */
package com.heytap.finding.ownercore.join;

import android.content.Context;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.data.PhoneJoin;
import com.heytap.finding.data.PhoneJoinDataSource;
import com.heytap.finding.data.PrefsException;
import com.heytap.finding.ownercore.FindingManager;

public class PhoneJoinRepository implements IJoinRepository {
    private static final String TAG = "PhoneJoinRepository";
    /**
     * Null until a call finds an application context. After that, every call reuses the same
     * instance.
     */
    private PhoneJoinDataSource mPhoneJoinDataSource;

    public PhoneJoinRepository(){}


    public void clear() {
        try{
            if (mPhoneJoinDataSource == null) {
                Context context = FindingManager.getInstance().getApplicationContext();
                // Nothing is cached on this path, so a later call tries to create the data source
                // again.
                if (context == null) {
                    Fog.i(TAG, "clear: failed. FindingManager uninitialized");
                    return;
                }
                mPhoneJoinDataSource = PhoneJoinDataSource.create(context);
            }
            mPhoneJoinDataSource.reset();
        }
        catch (PrefsException e){
            Fog.printException(TAG, e);
        }
    }

    @Override
    public void store(JoinResult joinResult) {
        try{
            if (mPhoneJoinDataSource == null) {
                Context context = FindingManager.getInstance().getApplicationContext();
                if (context == null) {
                    Fog.i(TAG, "store: failed. FindingManager uninitialized");
                    return;
                }
                mPhoneJoinDataSource = PhoneJoinDataSource.create(context);
            }
            // The JoinResult is wrapped in a PhoneJoin before it is saved.
            mPhoneJoinDataSource.save(new PhoneJoin(joinResult));
        }
        catch (PrefsException e){
            Fog.printException(TAG, e);
        }
    }
}
