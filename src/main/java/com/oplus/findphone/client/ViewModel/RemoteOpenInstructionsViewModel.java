/*
 * Polls a remote device's lock-screen status and publishes the outcome through resultLiveData. A
 * fresh request (polling false) clears the cancelled and timedOut flags, increments round, posts a
 * "314"/"processing" result and runs the query on a background thread. While the server answers
 * "314", a main-looper Handler queries again every 3 seconds. One timeout, armed on the first
 * answer, ends the run with "999"/"timeout". Any other answer stops both timers and posts a final
 * result. The flags and the round number let late background results be dropped after a cancel, a
 * timeout or a newer request.
 */
package com.oplus.findphone.client.ViewModel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.net.bean.LockScreenStatusData;
import app.net.request.LockScreenStatusRequest;
import app.thread.Scheduler2;
import app.util2.NetworkUtil;
import find.log.LogUtil2;
import trace.report.TraceReporter;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.FindMyPhoneApplication;

public class RemoteOpenInstructionsViewModel extends ViewModel {

    public final MutableLiveData<com.coloros.findmyphone.net.oldbean.Result<LockScreenStatusData>> resultLiveData = new MutableLiveData<>();
    /**
     * Volatile because they are written by the handler and by callers such as cancelRequest, and
     * read by the background query.
     */
    public volatile boolean cancelled = false;
    public volatile boolean timedOut = false;
    /**
     * Run counter that each fresh request increments. Each query captures it, so postIfCurrent can
     * reject results from an earlier run.
     */
    private volatile int round = 0;

    private static final int MESSAGE_START = 1000;
    private static final int MESSAGE_OVER_TIME = 1001;

    /**
     * Runs on the main looper, so results here use setValue directly. MESSAGE_START carries the
     * trace ID in obj and the device ID in its data bundle, and re-enters getLockScreenStatus as a
     * poll.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_START:
                    String deviceId = msg.getData().getString("device_id");
                    getLockScreenStatus(deviceId, (String) msg.obj, true);
                    break;

                case MESSAGE_OVER_TIME:
                    LogUtil2.logDebug("RemoteOpenInstructionsViewModel", "request is timeout");
                    // timedOut is set before anything else, so a query still in flight drops its
                    // result when it returns.
                    timedOut = true;

                    messageHandler.removeMessages(MESSAGE_OVER_TIME);
                    messageHandler.removeMessages(MESSAGE_START);
                    resultLiveData.setValue(new com.coloros.findmyphone.net.oldbean.Result<>("999", "timeout"));
                    TraceReporter.reportStateResult(FindResult.ERROR_REMOTE_OPEN_TIMEOUT,
                            (String) msg.obj, String.valueOf(-2));
                    break;
            }
            return false;
        }
    });

    private void queryLockScreenStatus(String deviceId, String traceId, boolean polling) {
        // Every path below that reports a trace first overwrites this starting value.
        FindResult findResult = FindResult.ERROR_COMMON.copy();
        final int queryRound = round;
        // The no-network path skips postIfCurrent, so its "996" result is posted without the
        // cancel, timeout or round checks.
        if (!NetworkUtil.isConnected(FindMyPhoneApplication.getInstance())) {
            messageHandler.removeMessages(MESSAGE_OVER_TIME);
            messageHandler.removeMessages(MESSAGE_START);
            resultLiveData.postValue(new com.coloros.findmyphone.net.oldbean.Result<>("996", "no_network_connection"));
            TraceReporter.reportStateResult(FindResult.ERROR_NETWORK_UNAVAILABLE.copy(),
                    traceId, String.valueOf(-2));
            return;
        }

        LockScreenStatusRequest lockScreenStatusRequest = new LockScreenStatusRequest();
        com.coloros.findmyphone.net.oldbean.Result result = lockScreenStatusRequest.getLockScreenStatus(deviceId, traceId, polling);
        // The request blocks. If a cancel or timeout happened while it ran, the answer is dropped
        // without posting or tracing.
        if (cancelled || timedOut) {
            LogUtil2.logDebug("RemoteOpenInstructionsViewModel", "getLockScreenStatus is cancel2");
            return;
        }

        LogUtil2.logDebug("RemoteOpenInstructionsViewModel", "getLockScreenStatus result:" + result);
        boolean lock;
        boolean hasLockPassword;
        String code = result.getCode();
        LockScreenStatusData findRemoteOpenResp = (LockScreenStatusData) result.getData();
        if (findRemoteOpenResp == null) {
            messageHandler.removeMessages(MESSAGE_OVER_TIME);
            messageHandler.removeMessages(MESSAGE_START);
            postIfCurrent(new com.coloros.findmyphone.net.oldbean.Result<>("500", "data is null"), queryRound);
            TraceReporter.reportStateResult(FindResult.ERROR_SERVER.copy(),
                    traceId, String.valueOf(-2));
            return;
        }

        // Only a "200" answer reads lockStatus: "-1" sets hasLockPassword and "-2" sets lock. Any
        // other code leaves both false.
        if (!("200".equals(code))) {
            hasLockPassword = false;
            lock = false;
        } else {
            hasLockPassword = "-1".equals(findRemoteOpenResp.lockStatus);
            lock = "-2".equals(findRemoteOpenResp.lockStatus);
        }

        // Trace mapping: for example, "200" with lockStatus "-1" reports
        // ERROR_REMOTE_OPEN_NOT_SET_LOCK_PWD, and any other "200" reports SUCCESS. A "314" poll
        // reports ERROR_REMOTE_OPEN with "314" as the sub message.
        if (hasLockPassword) {
            findResult = FindResult.ERROR_REMOTE_OPEN_NOT_SET_LOCK_PWD.copy();
        } else if (("200".equals(code))) {
            findResult = FindResult.SUCCESS.copy();
        } else {
            findResult = FindResult.ERROR_REMOTE_OPEN.copy();
            findResult.setErrMsg(result.getCodeMsg());
            findResult.setSubErrMsg(code);
        }
        TraceReporter.reportStateResult(findResult, traceId, findRemoteOpenResp.lockStatus);

        if ("314".equals(code)) {
            // The timeout is armed only on the first, non-polling answer, so the deadline counts
            // from that answer and polls do not extend it. For example, timeoutSeconds 60 gives
            // 60000 ms, computed as a long.
            if (!polling) {
                messageHandler.removeMessages(MESSAGE_OVER_TIME);
                Message message = messageHandler.obtainMessage(MESSAGE_OVER_TIME, traceId);
                messageHandler.sendMessageDelayed(message, findRemoteOpenResp.timeoutSeconds * 1000L);
            }

            // Removing any pending start first keeps at most one poll queued.
            messageHandler.removeMessages(MESSAGE_START);
            Message msg = messageHandler.obtainMessage(MESSAGE_START, traceId);
            Bundle data = new Bundle();
            data.putString("device_id", deviceId);
            msg.setData(data);
            messageHandler.sendMessageDelayed(msg, 3 * 1000);
            postIfCurrent(result, queryRound);
        } else {
            messageHandler.removeMessages(MESSAGE_OVER_TIME);
            messageHandler.removeMessages(MESSAGE_START);
            // Final mapping: "200" with "-1" posts "998", "200" with "-2" posts "997", and
            // anything else posts the server result unchanged.
            if (hasLockPassword) {
                postIfCurrent(new com.coloros.findmyphone.net.oldbean.Result<>("998", "no_lock_screen_password_set"), queryRound);
            } else if (lock) {
                postIfCurrent(new com.coloros.findmyphone.net.oldbean.Result<>("997", "lock_screen_unknown"), queryRound);
            } else {
                postIfCurrent(result, queryRound);
            }
        }
    }

    /**
     * The check runs later, on the main thread, because a cancel, a timeout or a new request can
     * happen between the background result and its delivery. removeMessages for the two message
     * codes does not remove these posted runnables, so this check is what drops them.
     */
    private void postIfCurrent(final com.coloros.findmyphone.net.oldbean.Result value, final int queryRound) {
        messageHandler.post(() -> {
            if (!cancelled && !timedOut && queryRound == round) {
                resultLiveData.setValue(value);
            }
        });
    }

    public void cancelRequest(String traceId) {
        LogUtil2.logDebug("RemoteOpenInstructionsViewModel", "cancelRequest");
        // Polls check this flag and stop; only a new non-polling request clears it. clearResult
        // then resets the result to "0" with an empty message.
        cancelled = true;
        messageHandler.removeMessages(MESSAGE_OVER_TIME);
        messageHandler.removeMessages(MESSAGE_START);
        clearResult();
        TraceReporter.reportStateResult(FindResult.ERROR_REMOTE_OPEN_USER_CANCEL_IN_QUERY_LOCK_PWD.copy(),
                traceId, String.valueOf(-2));
    }

    public void getLockScreenStatus(String deviceId, String traceId, boolean polling) {
        LogUtil2.logDebug("RemoteOpenInstructionsViewModel", "getLockScreenStatus polling:" + polling);
        if (polling) {
            // Polls after a cancel or a timeout stop here, while a fresh request resets both flags
            // instead.
            if (cancelled || timedOut) {
                LogUtil2.logDebug("RemoteOpenInstructionsViewModel", "getLockScreenStatus is cancel");
                return;
            }
        } else {
            cancelled = false;
            timedOut = false;
            round++;
            resultLiveData.postValue(new com.coloros.findmyphone.net.oldbean.Result<>("314", "processing"));
        }

        Scheduler2.postBackground(() -> queryLockScreenStatus(deviceId, traceId, polling));
    }

    public LiveData<com.coloros.findmyphone.net.oldbean.Result<LockScreenStatusData>> getResult() {
        return resultLiveData;
    }

    public void clearResult() {
        resultLiveData.postValue(new com.coloros.findmyphone.net.oldbean.Result<>("0", ""));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // A null token removes every pending poll, timeout and postIfCurrent runnable, so none of
        // them runs after the ViewModel is cleared.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
