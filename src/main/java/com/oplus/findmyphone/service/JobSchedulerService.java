/*
 * Runs the app's scheduled jobs by id: 1000 requests commands through CommandUtil, 1001 starts
 * HandleSimChangeService, and 1002 runs the VSimFindManager check. Each started job is kept open
 * and finished two minutes later through a delayed message on jobHandler, without a reschedule.
 * onStopJob and onDestroy remove those pending finish messages.
 */
package com.oplus.findmyphone.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import find.log.LogUtil2;
import com.oplus.findmyphone.ServiceLifecycleHelper;
import com.oplus.findmyphone.helper.CommandUtil;
import com.oplus.findmyphone.module.VSimFindManager;

/**
 * jobscheduler service for the app's scheduled jobs
 */
public final class JobSchedulerService extends JobService {
    private static final String TAG = "JobSchedulerService";


    /**
     * Finishes the job carried in msg.obj with wantsReschedule false; msg.what holds the job id so
     * that a pending finish can be removed per job.
     */
    Handler jobHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil2.d(TAG, "finish Job: JobId=" + ((JobParameters)msg.obj).getJobId());
            jobFinished((JobParameters) msg.obj, false);
        }
    };

    @Override
    public void onCreate() {
        LogUtil2.d(TAG, "onCreate");
        super.onCreate();
        ServiceLifecycleHelper.register(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil2.d(TAG, "onStartJob");
        if(params != null) {
            int id = params.getJobId();
            LogUtil2.d(TAG, "onStartJob jobid = " + id);
            if (id == 1000) {
                CommandUtil.requestCommands(this, 0);
            } else if (id == 1001) {
                Intent intentSim = new Intent(this, HandleSimChangeService.class);
                intentSim.setAction("com.oplus.findmyphone.HandleSimChangeService");
                intentSim.setPackage(getPackageName());
                startService(intentSim);
            } else if (id == 1002){
                VSimFindManager.getInstance().check();
            } else {
                LogUtil2.error(TAG, "onStartJob jobid = " + id);
            }
        } else {
            LogUtil2.error(TAG, "onStartJob params = null");
        }

        // finish the job two minutes later
        Message msg = new Message();
        // Posting the finish 120 000 ms ahead and returning true keeps the job open for the
        // background work started above; the id stored in what lets onStopJob find this message.
        msg.obj = params;
        msg.what = (params != null) ? params.getJobId() : 0;
        jobHandler.sendMessageDelayed(msg, 120000);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil2.d(TAG,"onStopJob");
        if (params != null) {
            // The system has already ended the job, so its pending finish is dropped; returning
            // false declines a reschedule.
            jobHandler.removeMessages(params.getJobId());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        LogUtil2.d(TAG, "onDestroy");
        // Clears every pending finish so none runs against a destroyed service.
        jobHandler.removeCallbacksAndMessages(null);
        ServiceLifecycleHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Is support the job id ?
     *
     * @param jobId the id to test
     * @return true for the id was supported
     */
    public static boolean isSupportedJobId(int jobId) {
        // Matches the same three ids that onStartJob dispatches.
        if(jobId == 1000
            || jobId == 1001
            || jobId == 1002){
            return true;
        } else {
            return false;
        }
    }
}
