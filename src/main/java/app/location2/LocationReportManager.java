/*
 * Takes location-report requests that carry a finding key and start time, attaches the device
 * location encrypted under that key, stores each result in a LocationRepository and uploads stored
 * records to the server. reportLocation refreshes the cloud config on the HandlerThreadManager
 * thread. It then either reuses a cached fix that has not expired or queues the request in
 * pendingReqs and starts the location controller. onLocationResult caches the new fix and drains
 * the queue in processReqBeforeLocate, which drops duplicates, encrypts and inserts one record per
 * request and passes them to checkAndReport. Two repeating alarms are started for the batch-report
 * and clear actions, and onBatchReportLocTrigger and onClearLocDataTrigger cancel their own alarm
 * once there is nothing to do.
 */
package app.location2;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.findlocation.LocationRepository;
import entity.LocationRecord;

import bluetooth.find.BluetoothFindUtils;
import bluetooth.find.FinderStatus;
import bluetooth.find.SecureStoreManager;

import app.galvetro.request.FinderBatchReportLocationRequest;
import app.tracking2.FindEventLogger;
import app.thread.HandlerThreadManager;

import find.log.LogUtil2;
import app.util2.Base64Util;
import app.util2.DateUtils;
import app.util2.NetworkUtil;
import app.util2.TypeUtils;

import location.LocationControllerHolder;
import location.LocationResult;

import pelletia.PelleTiaConfig;

import model.payload.ConfigPayload;

import trace.report.TraceReporter;

import com.heytap.finding.finderserver.FindingReport;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.cloudconfig.FindCommonConfigStore;
import com.oplus.find.error.FindWorkError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton obtained through getInstance. The location controller calls back into
 * onLocationResult once addPendingRequest has registered it.
 */
public class LocationReportManager implements LocationControllerHolder.LocationCallback {

    /**
     * Fallback interval that updateParamFromConfig restores when the cloud config gives zero or a
     * negative value.
     */
    public static final long defaultBatchIntervalMs = PelleTiaConfig.reportIntervalLong;
    public static final long defaultClearIntervalMs = PelleTiaConfig.expireDurationMs;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile LocationReportManager instance;
    /**
     * Last successful fix as "latitude,longitude", null until onLocationResult first succeeds.
     * checkCachedLocation reuses it while it is fresh.
     */
    public String location;
    /**
     * Time the fix in location was stored, taken from DateUtils.getCurrentTimeMillis when the
     * result arrives. isLocExpired measures request start times against it.
     */
    public long locTime = 0L;
    /**
     * Requests waiting for a fix: key holds the reqTag, enabled holds the isFirst flag and extras
     * holds the caller's param map. addPendingRequest fills the list and processReqBeforeLocate
     * empties it, both inside runnables posted to HandlerThreadManager.
     */
    public ArrayList<ConfigPayload> pendingReqs = new ArrayList<>();
    public long batchIntervalMs = defaultBatchIntervalMs;
    public long clearIntervalMs = defaultClearIntervalMs;
    /**
     * Window in which two requests for the same key within one drain count as duplicates in
     * hasSameRecentReq. It is 60 s until the config overrides it.
     */
    public long sameLocIntervalMs = 60000L;
    /**
     * Look-back window used by isFirstReq when asking the repository for an earlier request with
     * the same key. It is one hour by default.
     */
    public long firstLocIntervalMs = 3600000L;
    /**
     * Cloud config from the last updateParamFromConfig. While it is null, checkAndReport and
     * reportBatchLocation send nothing and checkCachedLocation always queues the request.
     */
    public FindCloudConfigBean config;
    public LocationRepository localDataSource = new LocationRepository();
    /**
     * Location controller. addPendingRequest registers and starts it for each queued request, and
     * startScheduler stops it again on every result.
     */
    public LocationControllerHolder.LocationController scheduler = LocationControllerHolder.getInstance();
    public long reqStartTime;

    /**
     * Builds one record from the manager's current location and locTime fields, not from captured
     * values, with the encrypted payload and key taken from the FindingReport. It stores the
     * record as not yet uploaded ("0") and passes the one-element list to checkAndReport with
     * reqFromAlarm set.
     */
    private void saveAndUploadLocation(long startTime, String advType, int deviceType, String publicKey, boolean isFirst, FindingReport report)
    {
        List<LocationRecord> records = new ArrayList<>();
        LocationRecord record = new LocationRecord();
        record.setLocData(this.location);
        record.setEncryptLocData(report.value);
        record.setStartReqLocTime(startTime);
        record.setRealLocTime(this.locTime);
        record.setPublicKey(report.key);
        record.setIsUploadComplete("0");
        record.setFindingAdvType(advType);
        record.setFindingDeviceType(deviceType);
        this.localDataSource.insertLocationReport(record);
        records.add(record);
        this.checkAndReport(records, DateUtils.formatDateTime(startTime), publicKey, true, isFirst);
    }

    /**
     * Static entry point that LocationReportConsumer calls once encryption has produced a report.
     */
    public static void uploadFromReport(LocationReportManager manager, long startTime, String advType, int deviceType, String publicKey, boolean isFirst, FindingReport report)
    {
        manager.saveAndUploadLocation(startTime, advType, deviceType, publicKey, isFirst, report);
    }

    /**
     * Uses the same record layout as saveAndUploadLocation, but the location and fix time are
     * passed in. It only inserts the record and appends it to the caller's list; the upload is
     * left to the single checkAndReport call at the end of processReqBeforeLocate.
     */
    private void addRecord(LocationRecord record, String locString, long startTime, long locTime, String advType, int deviceType, List records, FindingReport report)
    {
        record.setLocData(locString);
        record.setEncryptLocData(report.value);
        record.setStartReqLocTime(startTime);
        record.setRealLocTime(locTime);
        record.setPublicKey(report.key);
        record.setIsUploadComplete("0");
        record.setFindingAdvType(advType);
        record.setFindingDeviceType(deviceType);
        this.localDataSource.insertLocationReport(record);
        // Appending here lets hasSameRecentReq see this record when later queued requests in the
        // same drain are checked.
        records.add(record);
    }

    /**
     * Static entry point that BatchReportConsumer calls.
     */
    public static void addRecordFromReport(LocationReportManager manager, LocationRecord record, String locString, long startTime, long locTime, String advType, int deviceType, List records, FindingReport report)
    {
        manager.addRecord(record, locString, startTime, locTime, advType, deviceType, records, report);
    }

    /**
     * These static trampolines let the anonymous runnables reach the instance methods on the
     * HandlerThreadManager thread.
     */
    public static void runUpdateConfig(LocationReportManager manager) {
        manager.updateParamFromConfig();
    }

    public static void runStopBatchAlarm(LocationReportManager manager) {
        manager.stopBatchReportAlarm();
    }

    public static void runBatchReport(LocationReportManager manager) {
        manager.reportBatchLocation();
    }

    public static void runStopClearAlarm(LocationReportManager manager) {
        manager.stopClearDataAlarm();
    }

    public static void runStartBatchAlarm(LocationReportManager manager) {
        manager.startBatchReportAlarm();
    }

    public static void runStartClearAlarm(LocationReportManager manager) {
        manager.startClearDataAlarm();
    }

    /**
     * Lazily creates the single manager, using double-checked locking on the class object.
     */
    public static LocationReportManager getInstance() {
        if (instance == null) {
            synchronized (LocationReportManager.class) {
                if (instance == null) {
                    instance = new LocationReportManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        // Unregisters and closes the controller first, so each result ends location updates until
        // addPendingRequest starts them again.
        this.startScheduler();
        if (result == null) {
            this.deferReqUntilLocated(null, null, 0, "submitLocation param is null");
        } else if (result.isSuccess() && result.getLocation() != null) {
            try {
                // Example: latitude 31.2 and longitude 121.5 give "31.2,121.5". The same string is
                // cached and later encrypted once for each key.
                String latLng = result.getLocation().getLatitude() + "," + result.getLocation().getLongitude();
                int locationType = result.getLocation().getLocationType();
                String locType = null;
                // The type code only picks a label for tracing. Codes 3, 7, 10 and any code not
                // listed here become "unknown".
                if (locationType == 1) {
                    locType = "gps";
                } else {
                    if (locationType != 2) {
                        if (locationType != 4) {
                            if (locationType != 5) {
                                if (locationType != 6) {
                                    if (locationType != 8) {
                                        if (locationType != 9) {
                                            if (locationType == 11) {
                                                locType = "indistinct";
                                            } else {
                                                locType = "unknown";
                                            }
                                        } else {
                                            locType = "last_cache";
                                        }
                                    } else {
                                        locType = "cell";
                                    }
                                } else {
                                    locType = "cell";
                                }
                            } else {
                                locType = "network wifi";
                            }
                        } else {
                            locType = "cache";
                        }
                    } else {
                        locType = "previous";
                    }
                }

                // Expiry is measured from the moment the result is received, not from any time the
                // provider attached to the fix.
                this.locTime = DateUtils.getCurrentTimeMillis();
                this.location = latLng;
                this.deferReqUntilLocated(locType, latLng, this.locTime, null);
            } catch (Exception e) {
                StringBuilder errorBuilder = new StringBuilder();
                errorBuilder.append("submitLocation happen an  e = ");
                errorBuilder.append(e);

                String errorMsg = errorBuilder.toString();
                LogUtil2.logError("BleLocReportManager", errorMsg);
                this.deferReqUntilLocated(null, null, 0, errorMsg);
            }
        } else {
            // An unsuccessful result or a missing location is drained as a failure, using the
            // result's own message.
            this.deferReqUntilLocated(null, null, 0, result.getMessage());
        }
    }

    /**
     * Moves queue processing onto the HandlerThreadManager thread, where pendingReqs is also
     * filled, so the list is only touched from posted runnables.
     */
    public final void deferReqUntilLocated(String locType, String locString, long locateTime, String errorMsg) {
        HandlerThreadManager.getInstance(FindMyPhoneApplication.getApplication()).post(new Runnable() {

            @Override
            public void run() {
                LogUtil2.logInfo("BleLocReportManager", "start processReqBeforeLocate");
                LocationReportManager.this.processReqBeforeLocate(locType, locString, locateTime, errorMsg);
            }
        } );
    }

    /**
     * Runs on the handler thread: it traces the request, then either uploads from the cache or
     * queues the request, then reports success with an empty map. The listener gets success even
     * when checkCachedLocation catches an exception.
     */
    public final void onLocationReady(String reqTag, long startTime, Map<String, Object> param, LocationCallback listener)
    {
        // A missing FindingKey becomes an empty string, not null.
        String publicKey = TypeUtils.objectToStringOr(param.get("FindingKey"), "");
        TraceReporter.reportTrace(FindEventLogger.buildReqLocation(DateUtils.formatDateTime(startTime), publicKey, "success"));
        this.checkCachedLocation(reqTag, startTime, param);
        this.notifySuccess(listener, new HashMap<>());
    }

    public static void runOnLocationReady(LocationReportManager manager, String reqTag, long startTime, Map param, LocationCallback listener)
    {
        manager.onLocationReady(reqTag, startTime, param, listener);
    }

    /**
     * Validates on the caller's thread. A null param, or a StartReqTimeMill that resolves to the 0
     * default given to objectToLongOr, gets notifyError at once. Everything else runs later on the
     * handler thread.
     */
    public void reportLocation(String reqTag, Map<String, Object> param, LocationCallback listener)
    {
        LogUtil2.logDebug("BleLocReportManager", "reportLocation: listener:" + listener);
        if (param == null) {
            LogUtil2.logError("BleLocReportManager", "onReqReportLocation " + FindWorkError.ERR_REPORT_LOC_PARAM_IS_NULL);
            this.notifyError(listener, FindWorkError.ERR_REPORT_LOC_PARAM_IS_NULL);
            return;
        }

        long startTime = TypeUtils.objectToLongOr(param.get("StartReqTimeMill"), 0L);
        if (startTime == 0L) {
            LogUtil2.logError("BleLocReportManager", "onReqReportLocation " + FindWorkError.ERR_REPORT_LOC_INVALID_START_TIME);
            this.notifyError(listener, FindWorkError.ERR_REPORT_LOC_INVALID_START_TIME);
            return;
        }

        HandlerThreadManager.getInstance(FindMyPhoneApplication.getApplication())
                .post(new Runnable() {

                    @Override
                    public void run() {

                        // Config is refreshed first, so checkCachedLocation sees the current
                        // expiry and strategy and the alarm starts below read the current
                        // intervals.
                        LocationReportManager.runUpdateConfig(LocationReportManager.this);
                        LocationReportManager.runOnLocationReady(LocationReportManager.this, reqTag, startTime, param, listener);
                        // Each alarm start does nothing while its BluetoothFindUtils flag is set,
                        // so a changed interval only takes effect after that alarm is stopped and
                        // started again.
                        LocationReportManager.runStartBatchAlarm(LocationReportManager.this);
                        LocationReportManager.runStartClearAlarm(LocationReportManager.this);
                    }
                } );
    }

    /**
     * Flushes stored records in one batch. A disabled finder also stops the batch alarm, while a
     * lost network only skips this round and leaves the alarm running.
     */
    public void onBatchReportLocTrigger()
    {
        Application application = FindMyPhoneApplication.getApplication();
        if (application == null) {
            LogUtil2.logInfo("BleLocReportManager", "onBatchReportLocTrigger context is null");
            return;
        }

        if (!FinderStatus.isFinderEnable(application)) {
            LogUtil2.logInfo("BleLocReportManager", "onBatchReportLocTrigger isFinderEnable false");
            this.stopBatchReportAlarm();
            return;
        }

        if (!NetworkUtil.isConnected(application)) {
            LogUtil2.logInfo("BleLocReportManager", "onBatchReportLocTrigger network disconnect");
            return;
        }

        HandlerThreadManager.getInstance(application)
                .post(new Runnable() {

                    @Override
                    public void run()
                    {
                        // Refreshes the config so the count check and reportBatchLocation use the
                        // current maximum.
                        LocationReportManager.runUpdateConfig(LocationReportManager.this);
                        long uploadCount = LocationReportManager.getLocalDataSource(LocationReportManager.this)
                                .getUploadLocationCount();
                        LogUtil2.logDebug("BleLocReportManager", "onBatchReportLocTrigger upLoadLocCount:" + uploadCount);
                        // A count of 0 or less cancels the batch alarm. The next reportLocation
                        // starts it again.
                        if (uploadCount <= 0) {
                            LocationReportManager.runStopBatchAlarm(LocationReportManager.this);
                        } else {
                            LocationReportManager.runBatchReport(LocationReportManager.this);
                        }
                    }
                } );
    }

    /**
     * Passes the current time to deleteUploadedLocations and cancels the clear alarm as soon as a
     * round deletes 0 rows. The next reportLocation starts it again.
     */
    public void onClearLocDataTrigger()
    {
        Application application = FindMyPhoneApplication.getApplication();
        if (application == null) {
            LogUtil2.logInfo("BleLocReportManager", "onClearLocDataTrigger context is null");
            return;
        }

        HandlerThreadManager.getInstance(application)
                .post(new Runnable() {

                    @Override
                    public void run()
                    {

                        long cur = System.currentTimeMillis();
                        int deleteCnt = LocationReportManager.getLocalDataSource(LocationReportManager.this)
                        .deleteUploadedLocations(cur);

                        LogUtil2.logDebug("BleLocReportManager", "onClearLocDataTrigger deleteCnt:" + deleteCnt);
                        if (deleteCnt == 0) {
                            LocationReportManager.runStopClearAlarm(LocationReportManager.this);
                        }
                    }
                } );
    }

    @WorkerThread
    public final void processReqBeforeLocate(String locType, String locString, long locateTime, String errorMsg)
    {
        int index;

        StringBuilder logBuilder;
        List<LocationRecord> records = new ArrayList<>();
        StringBuilder startTimeBuilder = new StringBuilder();
        StringBuilder keyBuilder = new StringBuilder();
        // Sticky: once any queued request is flagged first, the whole drain is reported as first.
        // For example, flags false, true, false end as true.
        boolean isFirstLocReq = false;
        for(index = 0; index < this.pendingReqs.size(); ++index) {
            String reqTag = this.pendingReqs.get(index).getKey();
            if (this.pendingReqs.get(index).isEnabled()) {
                isFirstLocReq = true;
            }

            // A request with no param map is only traced, with empty time and key. It adds nothing
            // to the start-time and key lists.
            Map<String, Object> param = this.pendingReqs.get(index).getExtras();
            if (param == null) {
                StringBuilder warnBuilder = new StringBuilder();
                warnBuilder.append("processReqBeforeLocate param is null, reaTag:");
                warnBuilder.append(reqTag);

                LogUtil2.logWarn("BleLocReportManager", warnBuilder.toString());
                TraceReporter.reportTrace(FindEventLogger.buildReqLocationResult("", "", errorMsg, locType == null ? "" : locType));
            } else {
                String publicKey = TypeUtils.objectToStringOr(param.get("FindingKey"), "");
                long startTime = TypeUtils.objectToLongOr(param.get("StartReqTimeMill"), 0L);

                String advType = TypeUtils.objectToStringOr(param.get("FindingAdvType"), "");
                // Missing adv and device types default to "" and -1 and are stored as such.
                int deviceType = TypeUtils.objectToIntOr(param.get("FindingDeviceType"), -1);
                // Start times and keys of every request that has params build up as
                // comma-terminated lists, such as "1000,2000," and "k1,k2,". They are used for
                // checkAndReport's trace, whether or not a record is made.
                startTimeBuilder.append(startTime);
                startTimeBuilder.append(",");
                keyBuilder.append(publicKey);
                keyBuilder.append(",");
                if(locType != null && locString != null) {
                    // Compares only against records made earlier in this same drain. A request is
                    // dropped when an earlier one with the same key started no more than
                    // sameLocIntervalMs before it.
                    if(this.hasSameRecentReq(records, publicKey, startTime)) {
                        logBuilder = new StringBuilder();
                        logBuilder.append("processReqBeforeLocate abandon same req reqTag:");
                        logBuilder.append(reqTag);
                        logBuilder.append(" pubicKeyStr:");
                        logBuilder.append(publicKey);
                        logBuilder.append(" startTimeMill:");
                        logBuilder.append(startTime);

                        LogUtil2.logDebug("BleLocReportManager", logBuilder.toString());
                        TraceReporter.reportTrace(FindEventLogger.buildReqLocationResult(DateUtils.formatDateTime(startTime), publicKey, errorMsg, locType));
                    } else {
                        logBuilder = new StringBuilder();
                        logBuilder.append("processReqBeforeLocate reqTag:");
                        logBuilder.append(reqTag);
                        logBuilder.append(" pubicKeyStr:");
                        logBuilder.append(publicKey);
                        logBuilder.append(" startTimeMill:");
                        logBuilder.append(startTime);
                        logBuilder.append(" findingAdvType:");
                        logBuilder.append(advType);
                        logBuilder.append(" isFirstLocReq:");
                        logBuilder.append(isFirstLocReq);
                        logBuilder.append(" findingDeviceType:");
                        logBuilder.append(deviceType);

                        LogUtil2.logDebug("BleLocReportManager", logBuilder.toString());
                        TraceReporter.reportTrace(FindEventLogger.buildReqLocationResult(DateUtils.formatDateTime(startTime), publicKey, "success", locType));
                        // Leaves the method at once, so this drain runs neither checkAndReport nor
                        // pendingReqs.clear().
                        if (this.localDataSource == null) {
                            logBuilder = new StringBuilder();
                            logBuilder.append("mLocalDataSource is null reqTag:");
                            logBuilder.append(reqTag);
                            logBuilder.append(" pubicKeyStr:");
                            logBuilder.append(publicKey);
                            logBuilder.append(" startTimeMill:");
                            logBuilder.append(startTime);

                            String nullSourceMsg = logBuilder.toString();
                            LogUtil2.logError("BleLocReportManager", nullSourceMsg);
                            TraceReporter.reportTrace(FindEventLogger.buildReqReportLocation(DateUtils.formatDateTime(startTime), publicKey, "", "1", nullSourceMsg));
                            return;
                        }

                        LocationRecord record = new LocationRecord();
                        // Encrypts the UTF-8 bytes of the "lat,lng" string under the
                        // Base64-decoded FindingKey. The consumer runs only when the result is
                        // present, so a failed encryption leaves no record and nothing for later
                        // duplicate checks.
                        SecureStoreManager.getInstance()
                                .encrypt(Base64Util.decodeBase64(publicKey), locString.getBytes(StandardCharsets.UTF_8))
                                .ifPresent(new BatchReportConsumer(this, record, locString, startTime, locateTime, advType, deviceType, records));
                    }
                } else {
                    // A failed location only traces each request with the error message; no record
                    // is produced.
                    StringBuilder failBuilder = new StringBuilder();
                    failBuilder.append("process fail, location fail error:");
                    failBuilder.append(errorMsg);
                    LogUtil2.logWarn("BleLocReportManager", failBuilder.toString());
                    String resultLocType = "";
                    String startTimeStr = DateUtils.formatDateTime(startTime);
                    if (locType != null) {
                        resultLocType = locType;
                    }
                    TraceReporter.reportTrace(
                            FindEventLogger.buildReqLocationResult(startTimeStr, publicKey, errorMsg, resultLocType));
                }
            }
        }
        // Runs even when records is empty, for example when every request failed or all
        // encryptions failed.
        this.checkAndReport(records, startTimeBuilder.toString(), keyBuilder.toString(), true, isFirstLocReq);
        // Every entry is dropped, including those traced as failed, so their requests are not
        // retried by a later fix.
        this.pendingReqs.clear();
    }

    public static void runProcessReqBeforeLocate(LocationReportManager manager, String locType, String locString, long locateTime, String errorMsg)
    {
        manager.processReqBeforeLocate(locType, locString, locateTime, errorMsg);
    }

    /**
     * Stops location updates by removing this callback and closing the controller.
     */
    public final void startScheduler() {
        this.scheduler.unregisterCallback(this);
        this.scheduler.closeLocation();
    }

    /**
     * Queues the request and starts location updates again, registering the callback on every
     * call. The interval is set only when a config is loaded, converting seconds to milliseconds:
     * 30 s gives 30000.
     */
    public final void addPendingRequest(String reqTag, long startTime, boolean isFirst, Map<String, Object> map)
    {
        this.reqStartTime = startTime;

        ConfigPayload pendingReq = new ConfigPayload();
        pendingReq.setKey(reqTag);
        pendingReq.setEnabled(isFirst);
        pendingReq.setExtras(map);
        this.pendingReqs.add(pendingReq);
        this.scheduler.registerCallback(this);
        this.scheduler.startLocation();
        FindCloudConfigBean currentConfig = this.config;
        if (currentConfig != null) {
            this.scheduler.setLocationInterval(currentConfig.getLocIntervalTimeSec() * 1000);
        }

    }

    /**
     * Returns true when some non-null record has a non-null key equal to publicKey and startTime
     * minus its request start is not above sameLocIntervalMs. With 60000 ms, a record at 1000 and
     * a request at 50000 differ by 49000, so the request is a duplicate. A request at 70000 gives
     * a gap of 69000 and is kept. A request starting before the record gives a negative gap, which
     * also counts as a duplicate.
     */
    public final boolean hasSameRecentReq(@NonNull List<LocationRecord> records, String publicKey, long startTime) {
        for (int i = 0; i < records.size(); i++) {
            LocationRecord record = records.get(i);
            if (record != null) {
                if (record.getPublicKey() == null) {
                    continue;
                }

                boolean sameKey = record.getPublicKey()
                        .equals(publicKey);
                boolean withinInterval = true;
                if (startTime - record.getStartReqLocTime() > this.sameLocIntervalMs) {
                    withinInterval = false;
                }

                if (sameKey && withinInterval) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the repeating batch alarm unless the BluetoothFindUtils flag says it is already set.
     * The flag is set before scheduling, and any earlier PendingIntent for the action is
     * cancelled. The first fire comes one interval from now: with 30 min that is now + 1,800,000
     * ms, then every 30 min after.
     */
    public final void startBatchReportAlarm() {
        Context context = FindMyPhoneApplication.getApplication();
        if (BluetoothFindUtils.isBatchReportAlarm()) {
            LogUtil2.logInfo("BleLocReportManager", "startDelayCheckBatchReport alarm is running");
            return;
        }

        LogUtil2.logInfo("BleLocReportManager", "startDelayCheckBatchReport");
        BluetoothFindUtils.saveBatchReportAlarm(true);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        PendingIntent createAlarmIntent = createAlarmIntent(context, "com.oplus.galvetro.action.ALM_BATCH_REPORT_LOCATION");
        alarmManager.cancel(createAlarmIntent);
        alarmManager.setRepeating(0, System.currentTimeMillis() + this.batchIntervalMs, this.batchIntervalMs, createAlarmIntent);
    }

    /**
     * Follows the same pattern as the batch alarm, using the clear action, clearIntervalMs and its
     * own flag.
     */
    public final void startClearDataAlarm() {
        Context context = FindMyPhoneApplication.getApplication();
        if (BluetoothFindUtils.isClearLocationAlarm()) {
            LogUtil2.logInfo("BleLocReportManager", "startDelayCheckClearLocData alarm is running");
            return;
        }

        LogUtil2.logInfo("BleLocReportManager", "startDelayCheckClearLocData");
        BluetoothFindUtils.saveClearLocationAlarm(true);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        PendingIntent createAlarmIntent = createAlarmIntent(context, "com.oplus.galvetro.action.ALM_CLEAR_LOCATION");
        alarmManager.cancel(createAlarmIntent);
        alarmManager.setRepeating(0, System.currentTimeMillis() + this.clearIntervalMs, this.clearIntervalMs, createAlarmIntent);
    }

    /**
     * Clears the flag before cancelling, so the next startBatchReportAlarm schedules the alarm
     * again.
     */
    public final void stopBatchReportAlarm() {
        LogUtil2.logInfo("BleLocReportManager", "stopDelayCheckBatchReport");
        Context context = FindMyPhoneApplication.getApplication();
        BluetoothFindUtils.saveBatchReportAlarm(false);
        ((AlarmManager) context.getSystemService("alarm"))
                .cancel(createAlarmIntent(context, "com.oplus.galvetro.action.ALM_BATCH_REPORT_LOCATION"));
    }

    /**
     * Clears the clear-alarm flag and cancels that alarm, so startClearDataAlarm can schedule it
     * again.
     */
    public final void stopClearDataAlarm() {
        LogUtil2.logInfo("BleLocReportManager", "stopDelayCheckClearLocData");
        Context context = FindMyPhoneApplication.getApplication();
        BluetoothFindUtils.saveClearLocationAlarm(false);
        ((AlarmManager) context.getSystemService("alarm"))
                .cancel(createAlarmIntent(context, "com.oplus.galvetro.action.ALM_CLEAR_LOCATION"));
    }

    /**
     * Both alarms use request code 0 and differ only in their action. PendingIntent matching
     * compares the action, so rebuilding the intent here finds the same PendingIntent, and each
     * cancel affects only its own alarm.
     */
    public final PendingIntent createAlarmIntent(Context context, String action) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns true only when the key is non-empty, startTime is not -1 and the repository, asked
     * with startTime - firstLocIntervalMs and the key, reports no matching request. Example: a
     * start of 10,000,000 with the default hour passes 6,400,000. A repository exception counts as
     * not first.
     */
    public final boolean isFirstReq(long startTime, String key) {
        if (!TextUtils.isEmpty(key) && startTime != -1) {
            boolean hasSameRequest = false;

            try {
                hasSameRequest = this.localDataSource.hasSameRequestLocation(startTime - firstLocIntervalMs, key);

                LogUtil2.logDebug(
                        "BleLocReportManager",
                        "isFirstReqLocData " +
                                DateUtils.formatDateTime(startTime) + " startReqTime:" + startTime + " key:" + key + " hasSame:" + hasSameRequest
                );
            } catch (Exception e) {
                LogUtil2.logException("BleLocReportManager", e);
                return false;
            }
            return !hasSameRequest;
        }
        LogUtil2.logError("BleLocReportManager", "isFirstReqLocData param startReqTime:" + startTime);

        return false;
    }

    /**
     * Decides how records reach the server. A first request uploads the given list at once as
     * "first". Under the "batch" strategy nothing is sent until the repository count reaches the
     * configured maximum. Any other or missing strategy uploads the given list as "realTime".
     */
    public final void checkAndReport(@NonNull List<LocationRecord> reportList, String startTimeStr, String keyStr, boolean reqFromAlarm, boolean isFirstReq)
    {
        if (this.config == null || this.localDataSource == null) {
            LogUtil2.logError("BleLocReportManager", "checkIsNeedToReport2Server mFindConfig is null or mLocalDataSource is null");
            TraceReporter.reportTrace(
                    FindEventLogger.buildReqReportLocation(startTimeStr, keyStr, "", String.valueOf(reportList.size()), "checkIsNeedToReport2Server mFindConfig is null or mLocalDataSource is null"));
            return;
        }

        if (isFirstReq) {
            this.reportLocations(reportList, "first");
        } else {
            String uploadLocStrategy = this.config.getUploadLocStrategy();
            if ("batch".equals(uploadLocStrategy)) {
                long uploadCount = this.localDataSource.getUploadLocationCount();
                int maxCount = this.config.getUploadLocStrategyBatch()
                        .getMaxCount();
                // A limit of 0 falls back to PelleTiaConfig.retryCount.
                if (maxCount == 0) {
                    maxCount = PelleTiaConfig.retryCount;
                }
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("checkIsNeedToReport2Server needUploadCnt:");
                logBuilder.append(uploadCount);
                logBuilder.append(" maxCnt:");
                logBuilder.append(maxCount);

                LogUtil2.logDebug("BleLocReportManager", logBuilder.toString());
                // Example: with maxCount 10 and a count of 7, nothing is sent and the records wait
                // in the repository for reportBatchLocation. With a count of 12, the newest 10 are
                // sent. Every caller in this class passes reqFromAlarm true, so the type is
                // "auto".
                if(maxCount <= uploadCount) {
                    String reportType = "batch";
                    if (reqFromAlarm) {
                        reportType = "auto";
                    }
                    // This batch is read back from the repository, not taken from reportList,
                    // because those records were already inserted.
                    List<LocationRecord> newestLocations = this.localDataSource.getNewestLocations(maxCount);
                    this.reportLocations(newestLocations, reportType);
                }
            } else {
                this.reportLocations(reportList, "realTime");
            }
        }
    }

    /**
     * Returns expired only when the gap exceeds the limit, so a gap exactly equal to it is still
     * fresh. The seconds are widened to long before multiplying, which keeps the product from
     * overflowing int. Example: 300 s, request 1,000,000 and cache 600,000 give 400,000 > 300,000,
     * so the location is expired.
     */
    public final boolean isLocExpired(long requestTimeMillis, long cachedLocTimeMillis, int expiredTimeSeconds) {
        boolean expired;

        long expiredSeconds = (long) expiredTimeSeconds;
        if (requestTimeMillis - cachedLocTimeMillis > expiredSeconds * 1000) {
            expired = true;
        } else {
            expired = false;
        }

        return expired;
    }

    @WorkerThread
    public final void reportLocations(@NonNull List<LocationRecord> reportList, String reportTypeStr)
    {
        StringBuilder startTimeStr = new StringBuilder();
        StringBuilder keyStr = new StringBuilder();
        // Builds comma-terminated lists: two records give "t1,t2," and "k1,k2,". An empty list
        // gives empty strings and a count of "0".
        for(int i = 0; i < reportList.size(); ++i) {
            LocationRecord location = reportList.get(i);
            startTimeStr.append(location.getStartReqLocTime());
            startTimeStr.append(",");
            keyStr.append(location.getPublicKey());
            keyStr.append(",");
        }

        TraceReporter.reportTrace(FindEventLogger.buildReqReportLocation(startTimeStr.toString(), keyStr.toString(), reportTypeStr, String.valueOf(reportList.size()), "success"));
        boolean isSuccess = FinderBatchReportLocationRequest.batchReport(FindMyPhoneApplication.getApplication(), reportList, startTimeStr.toString(), keyStr.toString(), reportTypeStr);
        LogUtil2.logDebug("BleLocReportManager", "doRealReportLocation  reportResult =  " + isSuccess);
        if (isSuccess) {
            for(int i_reportList = 0; i_reportList < reportList.size(); ++i_reportList) {
                LocationRecord record = reportList.get(i_reportList);
                record.setIsUploadComplete("1");
                record.setUploadTime(DateUtils.getCurrentTimeMillis());
            }
            localDataSource.updateLocationCompleteReports(reportList);
        }
    }

    /**
     * A null listener is allowed and receives nothing. The same holds in notifySuccess.
     */
    public final void notifyError(LocationCallback listener, FindWorkError systemCode) {
        if (listener != null) {
            listener.onError(systemCode);
        }
    }

    public final void notifySuccess(LocationCallback listener, Map<String, Object> resultMap) {
        if (listener != null) {
            listener.onSuccess(resultMap);
        }
    }

    /**
     * The field is overwritten before the null check. A missing config therefore leaves config
     * null, which turns off the reporting paths, while the interval fields keep their earlier
     * values. Minutes and seconds become milliseconds: 15 min gives 900,000 and 30 s gives 30,000.
     * Zero or negative values fall back to the defaults.
     */
    public final void updateParamFromConfig() {
        config = FindCommonConfigStore.getInstance().getFindConfig();
        if (config == null) {
            LogUtil2.logWarn("BleLocReportManager", "updateParamFromConfig getFindConfig is null");
            return;
        }

        LogUtil2.logDebug("BleLocReportManager", "updateParamFromConfig config:" + config.toString());
        FindCloudConfigBean.UploadLocStrategyBatch strategyBatch = config.getUploadLocStrategyBatch();
        // Without a batch strategy, the batch and clear intervals keep whatever they held before.
        if (strategyBatch != null) {
            batchIntervalMs = strategyBatch.getIntervalTimeMin() * 60 * 1000L;
            if (batchIntervalMs <= 0) {
                batchIntervalMs = defaultBatchIntervalMs;
            }
            clearIntervalMs = strategyBatch.getClearDataIntervalTimeMin() * 60 * 1000L;
            if (clearIntervalMs <= 0) {
                clearIntervalMs = defaultClearIntervalMs;
            }
        }
        // Applied even when there is no batch strategy. For example, 0 s falls back to 60 s.
        sameLocIntervalMs = config.getSameLocReqTimeSec() * 1000L;
        if ( sameLocIntervalMs <= 0) {
            sameLocIntervalMs = 60 * 1000;
        }
        firstLocIntervalMs = config.getIsFirstLocReqTimeSec() * 1000L;
        if ( firstLocIntervalMs <= 0) {
            firstLocIntervalMs = 60 * 60 * 1000;
        }
    }

    /**
     * With no cached location, an expired one, or no config, the request is queued for a new fix. A
     * fresh cache is encrypted and uploaded directly. If an exception occurs, the request is only
     * traced: it is neither queued nor uploaded.
     */
    public final void checkCachedLocation(String reqTag, long getStartTime, Map<String, Object> param) {
        String keyStr = TypeUtils.objectToStringOr(param.get("FindingKey"), "");
        try {
            // Computed before the cache check, so the cached upload and the queued request carry
            // the same first flag.
            boolean isFirstReqLocData = isFirstReq(getStartTime, keyStr);
            if (location == null || config == null) {
                addPendingRequest(reqTag, getStartTime, isFirstReqLocData, param);
                return;
            }

            int locExpireTimeSec = config.getLocExpireTimeSec();
            // this.locTime is compared with the request's start time, not with the current time.
            boolean isLocExpired = isLocExpired(getStartTime, this.locTime, locExpireTimeSec);
            if (!isLocExpired) {
                // The cached location is still fresh, report it without locating again
                String straightStr = TypeUtils.objectToStringOr(param.get("FindingAdvType"), "");
                int intValue = TypeUtils.objectToIntOr(param.get("FindingDeviceType"), -1);
                TraceReporter.reportTrace(FindEventLogger.buildReqLocationResult(DateUtils.formatDateTime(getStartTime), keyStr, "success", "cache"));
                StringBuilder sb = new StringBuilder();
                sb.append("use cache reqTag:");
                sb.append(reqTag);
                sb.append(" publicKey:");
                sb.append(keyStr);
                sb.append(" isFirstReq:");
                sb.append(isFirstReqLocData);
                sb.append(" cacheLocationTime:");
                sb.append(this.locTime);
                sb.append(" findingAdvType:");
                sb.append(straightStr);
                sb.append(" findingDeviceType:");
                sb.append(intValue);
                LogUtil2.logDebug(
                        "BleLocReportManager",
                        sb.toString()
                );

                // Encrypts the cached string under this request's key. LocationReportConsumer then
                // stores one record and runs checkAndReport for it alone.
                SecureStoreManager.getInstance().encrypt(Base64Util.decodeBase64(keyStr), location.getBytes(StandardCharsets.UTF_8))
                    .ifPresent(new LocationReportConsumer(this, getStartTime, straightStr, intValue, keyStr, isFirstReqLocData));
                return;
            }
            addPendingRequest(reqTag, getStartTime, isFirstReqLocData, param);
        } catch (Exception e) {
            String errMsg = "checkHaveCacheLocation happen an e = " + e;
            LogUtil2.logError("BleLocReportManager", errMsg);
            TraceReporter.reportTrace(
                FindEventLogger.buildReqLocationResult(DateUtils.formatDateTime(getStartTime), keyStr, errMsg, "cache"));
        }
    }

    /**
     * Static accessor that the posted runnables use.
     */
    public static LocationRepository getLocalDataSource(LocationReportManager manager)
    {
        return manager.localDataSource;
    }

    /**
     * Uploads up to maxCount of the newest stored records as "batch". A missing batch strategy or
     * a maximum of 0 falls back to PelleTiaConfig.retryCount, and an empty result sends nothing.
     */
    public final void reportBatchLocation() {
        if (this.config == null || this.localDataSource == null) {
            LogUtil2.logDebug("BleLocReportManager", "reportLocation2ServerByBatch mFindConfig is null or mLocalDataSource is null");
            return;
        }

        FindCloudConfigBean.UploadLocStrategyBatch strategyBatch = this.config.getUploadLocStrategyBatch();
        int maxInt = strategyBatch == null ? 0 : strategyBatch.getMaxCount();
        if (maxInt == 0) {
            maxInt = PelleTiaConfig.retryCount;
        }

        List<LocationRecord> newestLocations = this.localDataSource.getNewestLocations(maxInt);
        if (newestLocations.isEmpty()) {
            return;
        }

        reportLocations(newestLocations, "batch");
    }
}
