/*
 * Background service that, on each start command, starts a location request from the provider
 * named in the intent and reports fixes to the server, while separately posting battery and
 * network state at a server-chosen interval. The first fix goes as a LOCATION response to the
 * command in the msid extra; once that succeeds, hasResponded turns later fixes into numbered
 * LOCATION_CONTINUE requests. Sends run as ServiceBinder tasks keyed by a per-type token. A
 * 20-minute handler deadline, backed by a 21-minute Timer, stops the service, and a 3-second task
 * stops location unless a fix cancels it first.
 */
package com.oplus.common.location;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_NR;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.coloros.findmyphone.ResultBuilder;
import com.coloros.findmyphone.TrackEvents;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.executor.TaskExecutor;
import com.oplus.common.report.EventReporter;
import com.oplus.common.utils.CounterUtil;
import com.oplus.common.utils.LocationUtil;
import find.log.LogUtil2;
import com.oplus.common.utils.WeakHandler;
import com.oplus.findmyphone.ServiceLifecycleHelper;
import com.oplus.findmyphone.manager.ActivityUtils;
import com.oplus.findmyphone.manager.PhoneStateManager;
import com.oplus.findmyphone.manager.ServiceBinder;
import com.oplus.findmyphone.network.CommandSubmitter;
import com.oplus.findmyphone.network.ServerClient;
import com.oplus.instruct.findphone.common.CommandType;
import com.oplus.instruct.findphone.common.Direction;
import com.oplus.instruct.findphone.common.FindPhoneCommand;
import com.oplus.instruct.findphone.dto.InfoRequest;
import com.oplus.instruct.findphone.dto.InfoResponse;

import java.util.Timer;
import java.util.TimerTask;

public class LocPollerService extends Service implements LocationProvider.LocationCallback {

    /**
     * Command id from the intent's msid extra; -1 means none, and then a first fix cannot be sent
     * as a response.
     */
    protected int msid = -1;
    /**
     * False until a LOCATION response is accepted; reset on every start command so each new
     * command gets its own response first.
     */
    private boolean hasResponded = false;
    private FindPhoneCommand instruction = null;
    private LocationProvider.Request locationRequest = null;
    private Intent batteryIntent;
    /**
     * Counts 1001 results for LOCATION responses; once it exceeds 2 the service stops.
     */
    private int respFailCount = 0;
    /**
     * Counts 1001 results for continuation requests; any other result that does not stop the
     * service resets it to 0.
     */
    private int reqFailCount = 0;
    private int pollCount = 0;

    private LocationHandler locationHandler;
    /**
     * Delay between info polls: 10 s until a successful reply replaces it with intervalSeconds *
     * 1000, e.g. 30 becomes 30000 ms.
     */
    private int pollIntervalMs = 10 * 1000;
    /**
     * Failed info polls in a row; reset on success.
     */
    private int pollFailCount = 0;
    protected Timer timer;
    protected long submitStartTime;
    protected Handler handler;
    /**
     * Set when a location request starts and cleared by the first failed result, so at most one
     * failure event is reported per start.
     */
    private boolean hasPendingLocation = false;

    /**
     * Runs through TaskExecutor and reschedules itself through locationHandler, which is how
     * polling repeats; a null locationHandler after onDestroy ends the chain.
     */
    private Runnable batteryFetchTask = new Runnable() {
        @Override
        public void run() {
            LogUtil2.debug("LocPollerService", "do fetch battery and network info");
            InfoRequest request = new InfoRequest();
            fillNetworkInfo(request);
            fillBatteryInfo(request);

            ServerClient client = new ServerClient();
            InfoResponse response = client.sendInfo(request);

            if (response.status == InfoResponse.ResponseStatus.SUCCESS) {
                pollFailCount = 0;
                pollIntervalMs = response.intervalSeconds * 1000;
                if (locationHandler != null) {
                    locationHandler.sendEmptyMessageDelayed(MSG_FETCH_BATTERY_AND_NETWORK_INFO, pollIntervalMs);
                }
            } else if (response.status == InfoResponse.ResponseStatus.END) {
                stopSelf();
            } else {
                ++pollFailCount;
                // After the increment, counts 1 and 2 retry at the last interval and a third
                // failure in a row ends polling, while location reporting keeps running.
                if (locationHandler != null && pollFailCount < 3) {
                    locationHandler.sendEmptyMessageDelayed(MSG_FETCH_BATTERY_AND_NETWORK_INFO, pollIntervalMs);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        ServiceLifecycleHelper.register(this);
        super.onCreate();
        // locationHandler and timer are created before restartTimeoutTimer, which schedules on the
        // timer and clears the handler's messages; onStartCommand also uses locationHandler
        // without a null check.
        locationHandler = new LocationHandler(this);
        timer = new Timer();
        // Called only here within this class, so both deadlines count from service creation, not
        // from each start command.
        restartTimeoutTimer();
    }

    /**
     * Extends WeakHandler with the service as target and forwards each message to the service's
     * handleMessage.
     */
    private static class LocationHandler extends WeakHandler<LocPollerService> {

        public LocationHandler(LocPollerService thiz) {
            super(thiz);
        }

        @Override
        protected void handleMessage(Message msg, LocPollerService thiz) {
            super.handleMessage(msg, thiz);
            thiz.handleMessage(msg);

        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FETCH_BATTERY_AND_NETWORK_INFO:
                fetchBatteryAndNetwork();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        hasResponded = false;
        String supplierName = null;
        if (intent != null) {
            msid = intent.getIntExtra("msid", -1);
            try {
                supplierName = intent.getStringExtra("location_supplier");
                intent.getIntExtra("instruction_down_channel", 0);
            } catch (Exception e) {
                LogUtil2.error("LocPollerService", "onStartCommand happen an e = " + e);
            }
        } else {
            LogUtil2.error("LocPollerService", "onStartCommand intent = null");
        }

        startLocation(supplierName);
        // Dropping any queued poll before fetching now keeps a single poll chain even when start
        // commands repeat.
        locationHandler.removeMessages(MSG_FETCH_BATTERY_AND_NETWORK_INFO);
        fetchBatteryAndNetwork();

        EventReporter.report(TrackEvents.getStartEvent());
        // If the process is killed, the system restarts the service with the last delivered
        // intent, so msid and the supplier are read again.
        return START_REDELIVER_INTENT;
    }

    private void startLocation(String supplierName) {
        Context context = FindMyPhoneApplication.getContext();
        LocationUtil.enableLocation(context);
        LocationUtil.checkNetwork(context);

        // The previous request is unregistered, stopped and released first so its callbacks cannot
        // reach this service after the switch.
        if (locationRequest != null) {
            locationRequest.unregister(this);
            locationRequest.stop();
            locationRequest.release();
        }
        // A null result skips starting and leaves submitStartTime unchanged, but the pending flag
        // and the 3-second stop are still set.
        locationRequest = LocationProvider.create(supplierName);
        if (locationRequest != null) {
            locationRequest.register(this);
            submitStartTime = System.currentTimeMillis();
            locationRequest.start();
        }

        hasPendingLocation = true;
        scheduleStopLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void fetchBatteryAndNetwork() {
        LogUtil2.debug("LocPollerService", "start fetch battery and network info");
        TaskExecutor.execute(batteryFetchTask);
    }

    private void fillNetworkInfo(InfoRequest request) {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no connected network, the request's network fields are left as they were.
        if (info != null && info.isConnected()) {
            String type = info.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                request.networkType = 2;

                WifiManager wifiManager = getSystemService(WifiManager.class);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                // Strips the quotes the system puts around SSIDs, so a quoted Home becomes Home.
                request.ssid = ssid.replace("\"", "");

            } else if (type.equalsIgnoreCase("MOBILE")) {
                fillMobileInfo(request, info);
            } else {
                request.networkType = 0;
            }
        }
    }

    private void fillMobileInfo(InfoRequest request, NetworkInfo info) {
        request.networkType = 3;
        TelephonyManager tm = getSystemService(TelephonyManager.class);
        request.operator = tm.getNetworkOperator();

        String subTypeName = info.getSubtypeName();
        switch (info.getSubtype()) {
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_IDEN:
                request.generation = "2G";
                break;

            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                request.generation = "3G";
                break;

            case NETWORK_TYPE_LTE:
                request.generation = "4G";
                break;

            case NETWORK_TYPE_NR:
                request.generation = "5G";
                break;
            default:
                // Subtypes not listed fall back to the subtype name, e.g. WCDMA maps to 3G;
                // anything else sends an empty generation.
                if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                        || subTypeName.equalsIgnoreCase("WCDMA")
                        || subTypeName.equalsIgnoreCase("CDMA2000")) {
                    request.generation = "3G";
                } else {
                    request.generation = "";
                }
                break;
        }
    }

    private void fillBatteryInfo(InfoRequest request) {
        BatteryManager bm = getSystemService(BatteryManager.class);
        PowerManager pm = getSystemService(PowerManager.class);
        // Power saving is sent as 2 and normal as 1; chargingState is 2 when charging or full and
        // 1 otherwise.
        request.powerMode = pm.isPowerSaveMode() ? 2 : 1;
        request.batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        request.chargingState = !isCharging() ? 1 : 2;

    }

    private boolean isCharging() {
        // With a null receiver the call returns the sticky battery broadcast without registering
        // anything.
        batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    protected void restartTimeoutTimer() {
        if (null == handler) {
            // Created on the calling thread's looper; onCreate runs on the main thread, so
            // timeoutTask and stopLocationTask run there.
            handler = new Handler();
        }
        handler.removeCallbacks(timeoutTask);
        //20分钟
        handler.postDelayed(timeoutTask, 1200000L);
        if (stopTimerTask != null) {
            stopTimerTask.cancel();
        }
        if (locationHandler != null) {
            // Also drops any queued info poll.
            locationHandler.removeMessages(MSG_FETCH_BATTERY_AND_NETWORK_INFO);
        }
        Timer timer = this.timer;
        StopTimerTask stopTimerTask = new StopTimerTask();
        this.stopTimerTask = stopTimerTask;
        timer.schedule(stopTimerTask, 1260000L);
    }

    protected StopTimerTask stopTimerTask;

    /**
     * Runs on the Timer's own thread, so it hands timeoutTask to handler instead of calling
     * stopSelf there.
     */
    private class StopTimerTask extends TimerTask {

        @Override
        public void run() {
            if (handler != null) {
                LogUtil2.warn("LocPollerService", "stop service");
                handler.post(timeoutTask);
            } else {
                LogUtil2.error("LocPollerService", "hander is null");
            }

        }
    }

    protected final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil2.warn("LocPollerService", "location execute more than 20 minutes,  stop self");
            stopSelf();
        }
    };

    @Override
    public void scheduleStopLocation() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(stopLocationTask);
        // If no successful fix cancels it within 3 s, stopLocationTask stops the request and calls
        // PhoneStateManager.releaseLocation for this service.
        handler.postDelayed(stopLocationTask, 3 * 1000);
    }

    protected final Runnable stopLocationTask = new Runnable() {
        @Override
        public void run() {
            if (locationRequest != null) {
                locationRequest.stop();
            }
            PhoneStateManager.getInstance().releaseLocation(LocPollerService.this);
        }
    };

    @Override
    public void onDestroy() {
        LogUtil2.debug("LocPollerService", "onDestroy");
        if (locationRequest != null) {
            locationRequest.unregister(this);
            locationRequest.release();
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(stopLocationTask);
        }

        if (stopTimerTask != null) {
            stopTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (locationHandler != null) {
            locationHandler.removeMessages(MSG_FETCH_BATTERY_AND_NETWORK_INFO);
            // Nulling the handler stops batteryFetchTask, possibly still running on the executor,
            // from scheduling another poll.
            locationHandler = null;
        }
        // submitStartTime stays 0 when no request was ever started, so no duration event is sent;
        // otherwise the elapsed milliseconds are reported as a string.
        if (submitStartTime != 0) {
            EventReporter.report(TrackEvents.getDurationEvent(String.valueOf(System.currentTimeMillis() - submitStartTime)));
        }

        ServiceLifecycleHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLocationResult(LocationResult result) {

        if (result == null) {
            LogUtil2.info("LocPollerService", "submitLocation  param = null");
            return;
        }

        // A failure stops neither the location request nor the service; its report goes out at
        // most once per startLocation.
        if (!result.isSuccess()) {
            if (hasPendingLocation) {
                EventReporter.report(ResultBuilder.buildFailure(result.getErrorCode()));
                hasPendingLocation = false;
            }
            return;
        }

        double latitude = result.getLocation().getLatitude();
        double longitude = result.getLocation().getLongitude();

        LogUtil2.warn("LocPollerService", "submitLocation Address found: " + "(latitude:" + latitude + ", longitude:" + longitude + ")"
                + ", mHasResponseToServer = " + hasResponded);

        // A successful fix cancels the 3-second stop, so the request keeps running and further
        // fixes keep arriving.
        cancelStopLocationTask();
        Context context = FindMyPhoneApplication.getContext();
        if (buildLocationMessage(context, latitude, longitude)) {
            dispatchLocation(context);
        }
    }

    /**
     * Fills the instruction field, which the task posted by dispatchLocation reads when it runs,
     * and returns false when no payload could be built.
     */
    private boolean buildLocationMessage(Context context, double latitude, double longitude) {

        // A new command object is built for every location.
        instruction = new FindPhoneCommand();
        String encoded = null;

        // Continuation: the payload is the plain pair, e.g. "22.5,113.9", with a sequence number
        // read from CounterUtil and saved back incremented, so 7 is sent and 8 stored.
        if (hasResponded) {
            encoded = latitude + "," + longitude;

            instruction.setType(CommandType.LOCATION_CONTINUE);
            instruction.setDirection(Direction.REQ);

            int sequence = CounterUtil.getSequence(context);
            instruction.addArg(sequence);
            CounterUtil.setSequence(context, sequence + 1);
        } else if (msid != -1) {
            String[] locationInfos = new String[2];
            // First response: the pair goes second in a two-element array after "0", and
            // ActivityUtils.encode builds the payload from it.
            locationInfos[0] = 0 + "";
            locationInfos[1] = latitude + "," + longitude;
            instruction.setType(CommandType.LOCATION);
            instruction.setDirection(Direction.RESP);
            instruction.addArg(msid);

            encoded = ActivityUtils.encode(locationInfos);
        } else {
            LogUtil2.error("LocPollerService", "submitLocation mMsid = -1");
        }

        // The msid == -1 branch leaves encoded null and lands here; an empty result from
        // ActivityUtils.encode is rejected the same way, and nothing is sent.
        if (TextUtils.isEmpty(encoded)) {
            LogUtil2.error("LocPollerService", "submitLocation encodedResult isEmpty");
            return false;
        }

        instruction.setPayload(encoded);
        return true;
    }

    private void dispatchLocation(Context context) {
        ServiceBinder serviceBinder = ServiceBinder.getInstance(context);
        if (serviceBinder == null) {
            stopSelf();
            LogUtil2.error("LocPollerService", "submitLocation handlerThreadManager = null, so stopSelf");
            return;
        }

        // The token type follows hasResponded at dispatch time; the posted task reads hasResponded
        // and instruction again when it runs.
        Object token;
        if (hasResponded) {
            token = serviceBinder.requestToken(CommandType.LOCATION_CONTINUE);
        } else {
            token = serviceBinder.requestToken(CommandType.LOCATION);
        }

        serviceBinder.lock(token);

        serviceBinder.postTask(new Runnable() {

            @Override
            public void run() {
                if (hasResponded) {
                    handleReqToServer(context);
                } else {
                    handleRespToServer(context);
                }
            }
        }, token);
    }

    private void cancelStopLocationTask() {
        if (handler == null) {
            return;
        }

        handler.removeCallbacks(stopLocationTask);
    }

    private void handleRespToServer(Context context) {
        // A 1002 result is retried once; a second 1002 falls into the stopping branch below.
        int result = sendInstruction(instruction, Direction.RESP);
        if (result == 1002) {
            result = sendInstruction(instruction, Direction.RESP);
        }
        if (result == 1001) {
            respFailCount++;
            LogUtil2.debug("LocPollerService", "submitLocation response to server result = " + result
                    + ", mRespToServerFailedByNetCount = " + respFailCount);

            // The third 1001 counted here stops the service and reports the code; until then
            // hasResponded stays false, so the next fix is sent again as a response.
            if (respFailCount > 2) {
                LogUtil2.info("LocPollerService", "submitLocation response to server by net failed, stopself");
                stopSelf();
                EventReporter.report(TrackEvents.getResultEvent("location fail return code " + result));
            }

        } else if (result == 1004 || result == 1002) {
            LogUtil2.info("LocPollerService", "submitLocation response to server by server error or app error, stopself, result = "
                    + result);
            EventReporter.report(TrackEvents.getResultEvent("location fail return code " + result));
            stopSelf();
        } else {
            // Any other code counts as delivered and switches later fixes to LOCATION_CONTINUE,
            // though a success event is reported only for 1000.
            if (result == 1000) {
                EventReporter.report(TrackEvents.getResultEvent("success"));
            }
            hasResponded = true;
        }
    }

    private void handleReqToServer(Context context) {
        int result = sendInstruction(instruction, Direction.REQ);
        if (result == 1002) {
            result = sendInstruction(instruction, Direction.REQ);
        }

        LogUtil2.debug("LocPollerService", "submitLocation request to server result = " + result);

        if (result == 1001) {
            reqFailCount++;
            LogUtil2.info("LocPollerService", "submitLocation,TRIGGER_RESP_REQ_BY_NET_FAILED mReqToServerFailedByNetCount = "
                    + reqFailCount);

            // Three 1001 results with no resetting result in between stop the service.
            if (reqFailCount > 2) {
                stopSelf();
            }
        } else if (result == 1003 || result == 1002) {
            LogUtil2.info("LocPollerService", "submitLocation, get stop_location or SERVER_ERROR, stopself result = " + result);
            stopSelf();
        } else {
            reqFailCount = 0;
        }
    }

    private int sendInstruction(FindPhoneCommand instruction, Direction direction) {
        // A new CommandSubmitter per send; the int it returns drives the branches in the two
        // handlers above.
        CommandSubmitter commandSubmitter = new CommandSubmitter();
        return commandSubmitter.submit(instruction, direction);
    }

    private static final int MSG_FETCH_BATTERY_AND_NETWORK_INFO = 1;
}
