/*
 * Runs on each start to check whether find-phone is enabled and whether instructions can be
 * delivered by SMS; JobSchedulerService starts it for job 1001. If find-phone is off it stops
 * itself; if SMS delivery is unavailable it also cancels job 1001 through CommandUtil. It cannot
 * be bound, and it returns START_NOT_STICKY on every path, so the system does not recreate it
 * after a kill.
 */
package com.oplus.findmyphone.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import find.log.LogUtil2;
import com.oplus.common.utils.PhoneUtil;
import com.oplus.findmyphone.helper.CommandUtil;
import com.oplus.findmyphone.provider.FindPhoneStatus;
import com.oplus.instruct.findphone.common.InstructionType;

public final class HandleSimChangeService extends BaseService {
    private static final String TAG = "HandleSimChangeService";


    /**
     * Starts at 2 and is only read by the log in onStartCommand.
     */
    private int checkResultCount = 2;


    /**
     * default constructor
     */
    public HandleSimChangeService() {
        LogUtil2.d(TAG, "HandleSimChangeService this = " + this);
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (!FindPhoneStatus.isEnabled()) {
            LogUtil2.info(TAG, "onStartCommand,stop self because of findphone is not enabled.");
            stopSelf();
            return START_NOT_STICKY;
        }
        LogUtil2.d(TAG, "onStartCommand mHasCheckResultCount = " + checkResultCount);
        if (!PhoneUtil.canDeliverBySms(this)) {
            LogUtil2.info(TAG, "onStartCommand,stop self because of can not deliver instruction by sms.");
            CommandUtil.cancelJob(this, 1001);
            stopSelf();
        }
        return START_NOT_STICKY;
    }


    public static void dispatchInstruction(Context context, InstructionType subtype, int msgid, String from, String payload, String pkg, boolean bySelf, int downChannel) {
        // Intentionally empty.
    }


}
