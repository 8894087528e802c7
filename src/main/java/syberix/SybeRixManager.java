/*
 * Keeps a local database of Bluetooth tracker things in step with the account's thing list and
 * acts on their BLE connection events. refreshFindMyThingList syncs the database on a background
 * thread and then sends "publicAddress_irk" keys of type 3 to the Bluetooth find list. Connectable
 * and disconnected broadcasts are matched to a stored row by public address. They then lead to a
 * once-a-day location report, a rate-limited BLE connect, or, for rows flagged by
 * saveThingRemoveFailRecord, another unbind attempt. Asynchronous platform calls for connect,
 * unbind, join notification and key dispatch become blocking calls: their callbacks complete a
 * CompletableFuture that the calling thread waits on. Scanning for new things stores its receiver
 * in discResultReceiver so that endScanThing can stop that same scan.
 */
package syberix;

import app.findlocation.ThingDbManager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.R;
import location.DeviceRequest;

import entity.ThingInfo2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.config.core.commonconfig.CommonConfigRespBean;
import com.google.gson.reflect.TypeToken;
import com.heytap.accessory.sdk.findmy.FindmyManager;
import com.heytap.accessory.sdk.findmy.IFindmyManager;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;
import com.heytap.accessory.sdk.findmy.discovery.FindmyResult;
import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.base.info.DeviceInfoManager;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.connectivity.ble.BleConnectionManager;
import com.heytap.finding.ownercore.FindingManager;
import com.heytap.finding.ownercore.join.JoinResult;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.ble.bean.FindMyThingBean;
import com.oplus.findphone.client.device.ThingInfo;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.tracking2.ItemEvents;

import bluetooth.find.BluetoothFindUtils;

import errors.ThingErrorCodes;
import errors.CommonErrorCodes;

import app.util2.DateUtils;
import app.util2.JsonUtil2;
import app.util2.NetworkUtil;
import app.util2.TextChecks;

import find.log.LogUtil2;

import app.thread.Scheduler2;

import app.location.LocationHelper;

import trace.report.TraceReporter;

import find.provider.FindProviders;

import app.prefs.KvUtil;

import location.LocationResult;
import location.LocationResultCallback;

/**
 * Thing manager.
 */
public class SybeRixManager {

    private static final String TAG = "SybeRixManager";

    /**
     * Value of the bundle's "type" key that routes to processThingConnectable; DISCONNECT_TYPE
     * below routes to processThingDisconnected, and any other value is only logged.
     */
    private static final String CONNECT_TYPE = "connectable";

    private static final String DISCONNECT_TYPE = "disconnected";

    /**
     * Key-value store key whose value is a JSON list of BluetoothConnectConfig entries;
     * getAutoBluetoothConnectInterval parses it on every call.
     */
    private static final String KEY_CONNECTION_FREQUENCY = "key_bluetooth_connection_frequency";

    /**
     * Lazily created singleton; volatile so that the double-checked creation in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile SybeRixManager instance;

    /**
     * Created on first use by startScanThing or endScanThing and reused after that.
     */
    public IFindmyManager findmyManager;

    /**
     * Receiver of the scan most recently started by startScanThing. endScanThing passes it to
     * stopAddDevicesScan and clears it only when the stop succeeds, so a failed stop can be tried
     * again. A new startScanThing call overwrites it.
     */
    public FindmyDiscResultReceiver discResultReceiver = null;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static SybeRixManager getInstance() {
        // Double-checked locking: the unlocked check skips synchronizing once the instance exists,
        // and the check inside the lock keeps two threads that both saw null from each creating
        // one.
        if (instance == null) {
            synchronized (SybeRixManager.class) {
                if (instance == null) {
                    instance = new SybeRixManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the background thread posted by refreshFindMyThingList. The BLE find list is built
     * from the rows read back after syncThingEntities, not from the raw input, so it matches what
     * is stored.
     */
    private void updateFindMyThingList(List<ThingInfo> thingInfoList) {
        LogUtil2.logDebug(TAG, "updateFindMyThingList thingInfoList.size = " + (
                (thingInfoList == null || thingInfoList.isEmpty()) ? 0 : thingInfoList.size()));
        List<ThingInfo2> thingEntityList = syncThingEntities(thingInfoList);
        LogUtil2.logDebug(TAG, "updateFindMyThingList thingEntityList.size = "
                + ((thingEntityList == null || thingEntityList.isEmpty()) ?
                0 :
                thingEntityList.size()));
        // A null or empty result sends null to updateFindMyThingListInBackground rather than an
        // empty list.
        if (thingEntityList != null && !thingEntityList.isEmpty()) {
            List<FindMyThingBean> findMyThingList = new ArrayList<>();
            for (ThingInfo2 thingEntity : thingEntityList) {
                // Rows without a public address cannot form the address_irk key, so they are left
                // out of the BLE list but stay in the database.
                if (TextUtils.isEmpty(thingEntity.getPublicAddress())) {
                    LogUtil2.logWarn(TAG, "publicAddress is empty, deviceId:"
                            + thingEntity.getDeviceId());
                    continue;
                }
                // bleAddressAndIrk format is macAddress_irk
                String bleAddressAndIrk = thingEntity.getPublicAddress() + "_"
                        + thingEntity.getIrk();
                // 3 means thing
                findMyThingList.add(new FindMyThingBean(bleAddressAndIrk, 3));
            }
            BluetoothFindUtils.updateFindMyThingListInBackground(findMyThingList);
        } else {
            BluetoothFindUtils.updateFindMyThingListInBackground(null);
        }
    }

    /**
     * Sync thing entities in background thread.
     *
     * @param dataInfoList new thing data list
     * @return List<ThingInfo2> thing entity list in database
     */
    @WorkerThread
    public final List<ThingInfo2> syncThingEntities(@Nullable List<ThingInfo> dataInfoList) {
        // The old rows must be read before deleteAllThings, because the merge copies their
        // timestamps into the new rows; reversing the order would reset every stored connect and
        // report time.
        ThingDbManager mgr = ThingDbManager.getInstance();
        List<ThingInfo2> oldThingList = mgr.getAllThings();
        mgr.deleteAllThings();
        // Things missing from dataInfoList are dropped, because the table has just been emptied
        // and only merged rows are written back.
        List<ThingInfo2> newThingList = mergeThingEntities(dataInfoList, oldThingList);
        mgr.insertOrUpdateThings(newThingList);
        // Reads the table again so the caller gets the rows as stored.
        return mgr.getAllThings();
    }

    /**
     * Builds one row per incoming ThingInfo with a non-null deviceId and copies its base fields.
     * Returns null rather than an empty list when the input is null or empty, and
     * updateFindMyThingList treats that as no things. Each new row is matched to old rows by
     * deviceId with a linear scan, and the first match wins.
     */
    public final List<ThingInfo2> mergeThingEntities(List<ThingInfo> dataInfoList,
            List<ThingInfo2> oldThingEntities) {
        if (dataInfoList == null || dataInfoList.size() == 0) {
            return null;
        }
        List<ThingInfo2> thingEntityList = new ArrayList<>();
        for (ThingInfo dataInfo : dataInfoList) {
            // Entries without a deviceId cannot be matched to old rows and are skipped.
            if (dataInfo.getDeviceId() == null) {
                continue;
            }
            ThingInfo2 entity = new ThingInfo2();
            // 1. copy base info
            entity.setDeviceId(dataInfo.getDeviceId());
            entity.setDeviceName(dataInfo.getDeviceName());
            entity.setDeviceType(dataInfo.getDeviceType());
            entity.setBluetoothId(dataInfo.getBluetoothId());
            entity.setVendorId(dataInfo.getVendorId());
            entity.setVendorName(dataInfo.getVendorName());
            entity.setProductId(dataInfo.getProductId());
            entity.setProductName(dataInfo.getProductName());
            entity.setSerialNumber(dataInfo.getSerialNumber());
            entity.setPublicAddress(dataInfo.getPublicAddress());
            entity.setIrk(dataInfo.getIrk());
            entity.setRelateDeviceId(dataInfo.getRelateDeviceId());
            entity.setSafeStorage(dataInfo.getSafeStorage());
            // 2. copy other info(exists attribute)
            entity.setRemoveFail(false);
            if (oldThingEntities != null && !oldThingEntities.isEmpty()) {
                for (int i = 0; i < oldThingEntities.size(); i++) {
                    ThingInfo2 oldEntity = oldThingEntities.get(i);
                    // On a deviceId match, the last connectable-report time and last BLE connect
                    // time are carried over. This lets reportThingConnectableLocation and
                    // connectThingFromConnectable keep their once-per-day and per-interval limits
                    // across a resync.
                    if (dataInfo.getDeviceId().equals(oldEntity.getDeviceId())) {
                        if (!entity.isRemoveFail()) {
                            entity.setLastReportConnectableLocationTime(
                                    oldEntity.getLastReportConnectableLocationTime());
                            entity.setLastConnectBleTime(oldEntity.getLastConnectBleTime());
                        }
                        break;
                    }
                }
            }
            thingEntityList.add(entity);
        }
        return thingEntityList;
    }

    /**
     * Process thing connect state changed message.
     *
     * @param bundle the message data:type, macAddress
     */
    public void processThingConnectChangedMessage(final Context context, final Bundle bundle) {
        LogUtil2.logDebug(TAG, "processThingConnectChangedMessage bundle:" + bundle);
        // The bundle carries the event kind in "type" and the thing's public address in "device".
        final String type = bundle.getString("type");
        final String publicAddress = bundle.getString("device");
        if (CONNECT_TYPE.equals(type)) {
            processThingConnectable(context, publicAddress);
        } else if (DISCONNECT_TYPE.equals(type)) {
            processThingDisconnected(context, publicAddress);
        } else {
            LogUtil2.logWarn(TAG, "processThingConnectChangedMessage unknown type, type = " + type);
        }
    }

    public final void processThingConnectable(final Context context, final String publicAddress) {
        // Empty addresses are rejected on the calling thread; the database lookup happens later on
        // the background thread.
        if (TextUtils.isEmpty(publicAddress)) {
            LogUtil2.logWarn(TAG, "processThingConnectable fail: address is empty");
            return;
        }
        Scheduler2.postBackground(() -> handleThingConnectable(publicAddress, context));
    }

    /**
     * A row flagged by saveThingRemoveFailRecord gets another unbind attempt instead of a report
     * and connect. Otherwise the day-limited location report starts first and the interval-limited
     * BLE connect second. The connect holds this background thread until its callback arrives.
     */
    private void handleThingConnectable(String publicAddress, Context context) {
        ThingDbManager mgr = ThingDbManager.getInstance();
        // Unknown addresses are ignored, so events for things not in the synced table do nothing.
        ThingInfo2 thingEntity = mgr.getThingByPublicAddress(publicAddress);
        if (thingEntity == null) {
            LogUtil2.logWarn(TAG, "processThingConnectable fail: thingEntity == null");
            return;
        }
        if (thingEntity.isRemoveFail()) {
            // The DeviceInfo is rebuilt from the stored bluetooth, vendor and product ids.
            DeviceInfo deviceInfo = new DeviceInfo(thingEntity.getBluetoothId(),
                    thingEntity.getVendorId(), thingEntity.getProductId());
            getInstance().againRemoveThingBond(context, deviceInfo, thingEntity.getDeviceId());
        } else {
            reportThingConnectableLocation(context, thingEntity);
            connectThingFromConnectable(context, thingEntity);
        }
    }

    public final void processThingDisconnected(final Context context, final String publicAddress) {
        if (TextUtils.isEmpty(publicAddress)) {
            LogUtil2.logWarn(TAG, "processThingDisconnected fail: address is empty");
            return;
        }
        Scheduler2.postBackground(() -> handleThingDisconnected(publicAddress, context));
    }

    /**
     * A disconnection starts a location report with from-flag 16 whose result is only logged; rows
     * flagged as remove-failed are skipped.
     */
    private void handleThingDisconnected(String publicAddress, Context context) {
        ThingDbManager mgr = ThingDbManager.getInstance();
        ThingInfo2 thingEntity = mgr.getThingByPublicAddress(publicAddress);
        if (thingEntity == null) {
            LogUtil2.logWarn(TAG, "processThingDisconnected fail: thingEntity == null");
            return;
        }
        if (thingEntity.isRemoveFail()) {
            LogUtil2.logWarn(TAG, "processThingDisconnected fail: thingEntity isRemoveFail");
            return;
        }
        reportThingLocation(context, 16, thingEntity,
                result -> reportLocationResult(result));
    }

    /**
     * Remove thing bond.
     *
     * @param context the context
     * @param info the info
     * @param deviceId the device id
     * @return the result
     */
    @WorkerThread
    public FindError removeThingBond(Context context, DeviceInfo info,
            @Nullable String deviceId) {
        // Works on the DeviceInfoManager's instance for these ids, with vendor and product ids
        // upper-cased, and passes that instance to the platform.
        final DeviceInfo deviceInfo = resolveDeviceInfo(info);
        LogUtil2.logDebug(TAG, "removeThingBond start, deviceInfo:" + deviceInfo
                + ", publicAddress:" + deviceInfo.getPublicAddress());
        // The raw CompletableFuture carries the removeBondStatus callback's result to this thread.
        // The callback completes it with SUCCESS for 0, or with a REMOVE_THING_BOND_FAILED error
        // that keeps the code.
        final CompletableFuture future = new CompletableFuture<>();
        try {
            Consumer<Integer> consumer = new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    final FindError result;
                    if (integer == 0) {
                        result = CommonErrorCodes.SUCCESS;
                    } else {
                        result = new FindError(ThingErrorCodes.REMOVE_THING_BOND_FAILED, integer,
                                "removeThingBond fail");
                    }
                    LogUtil2.logDebug(TAG, "removeThingBond accept integer  = " + integer);
                    future.complete(result);
                }
            };

            FindingManager manager = FindingManager.getInstance(context);
            manager.removeBondStatus(deviceInfo, consumer);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "removeThingBond error, e = " + e);
            future.complete(new FindError(ThingErrorCodes.REMOVE_THING_BOND_FAILED, -509010001,
                    "removeThingBond e:" + e.getMessage()));
        }
        FindError findError = null;
        try {
            // Waits at most 5000 ms. A timeout, interrupt or execution error becomes
            // REMOVE_THING_BOND_FAILED, and a callback that arrives later completes a future
            // nobody reads.
            findError = (FindError) future.get(5000, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            findError = new FindError(ThingErrorCodes.REMOVE_THING_BOND_FAILED, -509010001,
                    "removeThingBond e:" + ex.getMessage());
        }
        // Only a successful unbind removes the thing from the database and from the BLE list; on
        // failure both are left as they were.
        if (FindError.isSuccess(findError)) {
            removeThingFromFindMyThingList(deviceInfo, deviceId);
        }
        return findError;
    }

    /**
     * Remove thing in BLE scan list
     */
    public void removeThingFromFindMyThingList(DeviceInfo deviceInfo, String deviceId) {
        // When deviceInfo has no public address, the stored row for deviceId supplies both the
        // address and the irk. With neither source available, nothing is deleted.
        if (deviceInfo == null) {
            LogUtil2.logError(TAG, "removeThingFromFindMyThingList fail: deviceInfo is null");
            return;
        }
        String publicAddress = deviceInfo.getPublicAddress();
        // The irk from deviceInfo is used whenever its address is present. getIrkString gives ""
        // when the irk is absent, which makes the key "address_".
        String irk = getIrkString(deviceInfo);
        if (TextUtils.isEmpty(publicAddress)) {
            LogUtil2.logWarn(TAG, "removeThingFromFindMyThingList"
                    + " fail: deviceInfo.publicAddress is empty");
            ThingInfo2 thingEntity = ThingDbManager.getInstance().getThingByDeviceId(deviceId);
            if (thingEntity == null || TextUtils.isEmpty(thingEntity.getPublicAddress())) {
                LogUtil2.logWarn(TAG, "removeThingFromFindMyThingList"
                        + " fail: thingEntity.publicAddress is empty");
                return;
            }
            publicAddress = thingEntity.getPublicAddress();
            irk = thingEntity.getIrk();
        }
        // The database row is deleted first, then the BLE list removal is handed to a background
        // task.
        ThingDbManager.getInstance().deleteThingByPublicAddress(publicAddress);
        // bleAddressAndIrk format is macAddress_irk
        String bleAddressAndIrk = publicAddress + "_" + irk;
        // 3 means thing
        FindMyThingBean findMyThing = new FindMyThingBean(bleAddressAndIrk, 3);
        LogUtil2.logDebug(TAG, "removeThingFromFindMyThingList findMyThing:" + findMyThing);
        BluetoothFindUtils.removeThingInBackground(findMyThing);
    }

    /**
     * If connected, report thing location
     */
    public final void reportThingConnectableLocation(Context context, ThingInfo2 thingEntity) {
        // DateUtils.isSameDay compares the stored report time with today, which limits the
        // connectable report to one per day.
        boolean isSameDay = DateUtils.isSameDay(thingEntity.getLastReportConnectableLocationTime());
        if (isSameDay) {
            LogUtil2.logDebug(TAG, "reportThingConnectableLocation"
                    + " fail: last time is today");
            return;
        }
        LogUtil2.logDebug(TAG, "reportThingConnectableLocation.");
        // Uses from-flag 19. The timestamp is stored only when a result reports success, so a
        // failed report, or one dropped for lack of network, is tried again on the next
        // connectable event.
        reportThingLocation(context, 19, thingEntity,
                result -> reportThingConnectableLocationResult(thingEntity, result));
    }

    /**
     * Records the current time against the thing's public address after a successful report; only
     * the database row changes, not the thingEntity passed in.
     */
    public static void reportThingConnectableLocationResult(ThingInfo2 thingEntity,
            LocationResult result) {
        LogUtil2.logDebug(TAG, "reportThingConnectableLocation result:" + result.isSuccess());
        if (result.isSuccess()) {
            ThingDbManager.getInstance().updateLastReportConnectableLocationTime(
                    thingEntity.getPublicAddress(), System.currentTimeMillis());
        }
    }

    /**
     * If connectable, connect thing unless it was connected within the configured interval.
     */
    public final void connectThingFromConnectable(Context context, ThingInfo2 thingEntity) {
        // lastTime is the stored time of the last successful connect. A value of 0 makes the
        // elapsed time the whole epoch, so a connect goes ahead.
        long lastTime = thingEntity.getLastConnectBleTime();
        long minIntervalTime = getAutoBluetoothConnectInterval(thingEntity.getDeviceType());
        // A configured interval of zero or less turns auto connect off for this device type.
        if (minIntervalTime <= 0) {
            LogUtil2.logDebug(TAG, "connectThingFromConnectable fail minIntervalTime = "
                    + minIntervalTime);
            return;
        }
        // connect thing at most once per interval
        if ((System.currentTimeMillis() - lastTime) < minIntervalTime) {
            LogUtil2.logDebug(TAG, "connectThingFromConnectable fail: recently connected"
                    + ", lastTime = " + lastTime);
            return;
        }
        // Example with the default 86,400,000 ms interval: a thing last connected 10,800,000 ms (3
        // h) ago was skipped above, while one last connected 90,000,000 ms ago reaches this point.
        LogUtil2.logDebug(TAG, "connectThingFromConnectable start connect");
        DeviceInfo deviceInfo = new DeviceInfo(thingEntity.getBluetoothId(),
                thingEntity.getVendorId(), thingEntity.getProductId());
        // connectThing waits with no timeout, so this background thread is held until the BLE
        // callback arrives.
        FindError connectResult = connectThing(context, deviceInfo);
        LogUtil2.logDebug(TAG, "connectThingFromConnectable connectResult:" + connectResult);
        // The trace is sent for both outcomes, with the result serialised to JSON.
        TraceReporter.reportTrace(ItemEvents.item_ble_connect(thingEntity.getSerialNumber(),
                JsonUtil2.toJsonString(connectResult)));
        // Only a successful connect updates the stored time, so after a failure the next
        // connectable event tries again whatever the interval.
        if (!FindError.isSuccess(connectResult)) {
            return;
        }
        ThingDbManager.getInstance().updateLastConnectBleTime(thingEntity.getPublicAddress(),
                System.currentTimeMillis());
    }

    /**
     * Add thing in BLE scan list
     */
    public void addThingToDisconnectList(DeviceInfo deviceInfo) {
        // Builds the same address_irk key of type 3 as updateFindMyThingList and adds just this
        // one entry; a thing without a public address is refused.
        String publicAddress = deviceInfo.getPublicAddress();
        if (TextUtils.isEmpty(publicAddress)) {
            LogUtil2.logError(TAG, "addThingToDisconnectList fail: "
                    + " publicAddress is empty");
            return;
        }
        String irk = getIrkString(deviceInfo);
        // bleAddressAndIrk format is macAddress_irk
        String bleAddressAndIrk = publicAddress + "_" + irk;
        // 3 means thing
        FindMyThingBean findMyThing = new FindMyThingBean(bleAddressAndIrk, 3);
        LogUtil2.logDebug(TAG, "addThingToDisconnectList findMyThing:" + findMyThing);
        BluetoothFindUtils.addThingInBackground(findMyThing);
    }

    /**
     * Refresh thing list for ble scan
     */
    public void refreshFindMyThingList(@Nullable List<ThingInfo> dataInfoList) {
        // The database sync and the BLE list update run on the background scheduler, so this
        // returns before either has finished.
        Scheduler2.postBackground(() -> updateFindMyThingList(dataInfoList));
    }

    /**
     * Save thing remove fail record
     * @param publicAddress public address
     */
    @WorkerThread
    public void saveThingRemoveFailRecord(String publicAddress) {
        if (TextUtils.isEmpty(publicAddress)) {
            LogUtil2.logError(TAG, "saveThingRemoveFailRecord fail: publicAddress is empty");
            return;
        }
        // Sets the remove-fail flag on the row with this address. handleThingConnectable then
        // retries the unbind on the next connectable event, and handleThingDisconnected skips the
        // thing. The update result is only logged.
        LogUtil2.logDebug(TAG, "saveThingRemoveFailRecord"
                + " publicAddress = " + publicAddress +  ", result = "
                + ThingDbManager.getInstance().updateRemoveFail(publicAddress, true));
    }

    /**
     * again remove thing bond. connect -> remove -> disconnect
     */
    @WorkerThread
    public void againRemoveThingBond(Context context, DeviceInfo deviceInfo, String deviceId) {
        LogUtil2.logDebug(TAG, "againRemoveThingBond deviceInfo:" + deviceInfo
                + ", deviceId:" + deviceId);
        // The unbind is tried only after a connect succeeds. A connect failure returns early and
        // leaves the remove-fail flag set, so the next connectable event tries again.
        FindError connectResult = connectThing(context, deviceInfo);
        if (FindError.isError(connectResult)) {
            LogUtil2.logError(TAG, "resetRemoveThingBond connect fail:" + connectResult);
            return;
        }
        // removeThingBond runs with the application context; on success it deletes the row, and
        // the flag goes with it.
        FindError result = removeThingBond(FindMyPhoneApplication.getInstance(), deviceInfo, deviceId);
        // Disconnect runs whether or not the unbind succeeded, so the link opened above does not
        // stay open.
        boolean disconnected = disConnectThing(context, deviceInfo);
        LogUtil2.logDebug(TAG, "againRemoveThingBond result:" + result
                + ", disConnectThing result:" + disconnected);
    }

    /**
     * Notify thing add to account result.
     *
     * @param deviceInfo the thing info
     * @param enroll the enroll
     * @return find error
     */
    public FindError notifyAccessoryJoinResult2(DeviceInfo deviceInfo, boolean enroll) {
        // The account ssoid is required; without it the call fails before reaching the platform.
        String ssoid = FindProviders.getAccountProvider(FindMyPhoneApplication.getInstance())
                .getSsoid(FindMyPhoneApplication.getInstance());
        if (TextUtils.isEmpty(ssoid)) {
            LogUtil2.logError(TAG, "notifyAccessoryJoinResult, ssoid is empty.");
            return new FindError(ThingErrorCodes.OPEN_FIND_NOTIFY_FAILED, -509010001,
                    "notifyAccessoryJoinResult, ssoid is empty");
        }
        CompletableFuture future = new CompletableFuture<>();
        // The ssoid is sent as UTF-8 bytes, and enroll is sent as 0 when true and -1 when false.
        byte[] ssoidArray = ssoid.getBytes(StandardCharsets.UTF_8);
        LogUtil2.logDebug(TAG, "notifyAccessoryJoinResult start, deviceInfo:" + deviceInfo);
        // The platform call's return value is only logged; the outcome arrives from the callback
        // through completeNotifyJoinResult.
        LogUtil2.logDebug(TAG, "notifyAccessoryJoinResult result = "
                + FindingManager.getInstance().notifyAccessoryJoinResult(deviceInfo,
                enroll ? 0 : -1, ssoidArray,
                integer -> completeNotifyJoinResult(future, integer)));
        try {
            // future.get() has no timeout, so this blocks until the callback completes the future.
            // An interrupt or execution error becomes OPEN_FIND_NOTIFY_FAILED.
            return (FindError) future.get();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "notifyAccessoryJoinResult e:" + e);
            return new FindError(ThingErrorCodes.OPEN_FIND_NOTIFY_FAILED, -509010001,
                    "notifyAccessoryJoinResult e:" + e);
        }
    }

    /**
     * Maps callback code 0 to SUCCESS and any other code to an OPEN_FIND_NOTIFY_FAILED error that
     * keeps the code.
     */
    public static void completeNotifyJoinResult(CompletableFuture future, Integer integer) {
        LogUtil2.logDebug(TAG, "notifyAccessoryJoinResult integer = " + integer);
        FindError findError;
        if (integer == 0) {
            findError = CommonErrorCodes.SUCCESS;
        } else {
            findError = new FindError(ThingErrorCodes.OPEN_FIND_NOTIFY_FAILED, integer,
                    "notifyAccessoryJoinResult fail");
        }
        future.complete(findError);
    }

    /**
     * Trigger add things .
     *
     * @param deviceInfo the thing info
     * @return the find error
     */
    public FindError triggerAccessoryJoinFindMy(DeviceInfo deviceInfo) {
        LogUtil2.logDebug(TAG, "triggerAccessoryJoinFindMy deviceInfo:" + deviceInfo);
        CompletableFuture future = new CompletableFuture<>();
        // Follows the pattern of notifyAccessoryJoinResult2 without the account check. The return
        // value is logged, and an unbounded wait takes the callback's result from
        // completeJoinFindMyResult.
        LogUtil2.logDebug(TAG, "triggerAccessoryJoinFindMy result = "
                + FindingManager.getInstance().triggerAccessoryJoinFindMyNetwork(deviceInfo,
                integer -> completeJoinFindMyResult(future, integer)));
        try {
            return (FindError) future.get();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "triggerAccessoryJoinFindMy e:" + e);
            return new FindError(ThingErrorCodes.GET_THING_DETAIL_FAILED, -509010001,
                    "triggerAccessoryJoinFindMy e:" + e);
        }
    }

    /**
     * Code 0 becomes SUCCESS; any other code becomes GET_THING_DETAIL_FAILED with the code kept.
     */
    public static void completeJoinFindMyResult(CompletableFuture future, Integer integer) {
        LogUtil2.logDebug(TAG, "triggerAccessoryJoinFindMy integer = " + integer);
        FindError findError;
        if (integer == 0) {
            findError = CommonErrorCodes.SUCCESS;
        } else {
            findError = new FindError(ThingErrorCodes.GET_THING_DETAIL_FAILED, integer,
                    "triggerAccessoryJoinFindMy fail");
        }
        future.complete(findError);
    }

    /**
     * Connect thing.
     *
     * @param context the context
     * @param deviceInfo the device info
     * @return the find error
     */
    public FindError connectThing(Context context, DeviceInfo deviceInfo) {
        // A timeout of -1 selects the unbounded wait in connectThingWithTimeout.
        return connectThingWithTimeout(context, deviceInfo, -1);
    }

    /**
     * Gets Connection state.
     *
     * @param context the context
     * @param deviceInfo the device info
     * @return the connection state
     */
    public int getConnectionState3(Context context, DeviceInfo deviceInfo) {
        // Asks BleConnectionManager for the link state. connectThingWithTimeout treats 1 as
        // already connected, and disConnectThing treats 0 as not connected.
        return BleConnectionManager.getInstance(context).getConnectionState(deviceInfo);
    }

    /**
     * Connect thing with timeout.
     *
     * @param context the context
     * @param deviceInfo the info
     * @param timeout the timeout, ms
     * @return the find error
     */
    public FindError connectThingWithTimeout(Context context, DeviceInfo deviceInfo, long timeout) {
        LogUtil2.logDebug(TAG, "connectThing start， deviceInfo:" + deviceInfo
                + ", timeout:" + timeout);
        int connectionState = getConnectionState3(context, deviceInfo);
        // Returning early for state 1 avoids a second connectBle on a live link.
        if (connectionState == 1) {
            LogUtil2.logDebug(TAG, "connectThing, already connectThing");
            return CommonErrorCodes.SUCCESS;
        }
        CompletableFuture future = new CompletableFuture<>();
        // connectBle's return value is only logged; the result arrives through onConnectBleResult,
        // which completes the future.
        LogUtil2.logDebug(TAG, "connectThing connectBle = " + BleConnectionManager.getInstance(context)
                .connectBle(deviceInfo, (success, code) -> onConnectBleResult(future, success, code)));
        try {
            // Only a positive timeout bounds the wait, and 0 or a negative value waits for the
            // callback. For example, 3000 gives up after 3000 ms with CONNECT_BLUETOOTH_FAILED.
            if (timeout > 0) {
                return (FindError) future.get(timeout, TimeUnit.MILLISECONDS);
            } else {
                return (FindError) future.get();
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "connectThing e:" + e);
            return new FindError(ThingErrorCodes.CONNECT_BLUETOOTH_FAILED, -509010001,
                    "connectThing e:" + e.getMessage());
        }
    }

    /**
     * Disconnect ble.
     *
     * @param context the context
     * @param deviceInfo the device info
     * @return the boolean
     */
    public boolean disConnectThing(Context context, DeviceInfo deviceInfo) {
        LogUtil2.logDebug(TAG, "disConnectThing deviceInfo:" + deviceInfo);
        int connectionState = getConnectionState3(context, deviceInfo);
        // State 0 counts as success without calling disconnectBle; any other state returns
        // disconnectBle's own result.
        if (connectionState == 0) {
            LogUtil2.logDebug(TAG, "disConnectThing, not connect");
            return true;
        }
        return BleConnectionManager.getInstance(context).disconnectBle(deviceInfo);
    }

    @WorkerThread
    public FindError dispatchFindKey(DeviceInfo deviceInfo, JoinResult joinResult) {
        // Hands the public key in joinResult to the platform and blocks with no timeout until the
        // callback reports. Code 0 means SUCCESS, and any other code becomes DISPATCH_KEY_FAILED
        // with the code kept.
        LogUtil2.logDebug(TAG, "dispatchFindKey joinResult:" + joinResult.getDetail());
        CompletableFuture future = new CompletableFuture<>();
        try {
            LogUtil2.logDebug(TAG, "dispatchPublicKey result = "
                    + FindingManager.getInstance().dispatchPublicKey(deviceInfo, joinResult,
                    new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            LogUtil2.logDebug(TAG, "dispatchPublicKey callback, integer = "
                                    + integer);
                            FindError findError;
                            if (integer == 0) {
                                findError = CommonErrorCodes.SUCCESS;
                            } else {
                                findError = new FindError(ThingErrorCodes.DISPATCH_KEY_FAILED,
                                        integer, "dispatchPublicKey fail");
                            }
                            future.complete(findError);
                        }
                    }));
        } catch (Exception e) {
            // If dispatchPublicKey throws, the error is returned at once rather than waiting on a
            // future that nothing will complete.
            LogUtil2.logError(TAG, "FindingManager.dispatchPublicKey e:" + e.getMessage());
            return new FindError(ThingErrorCodes.DISPATCH_KEY_FAILED, -509010001,
                    "dispatchPublicKey e:" + e.getMessage());
        }

        try {
            return (FindError) future.get();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "dispatchFindKey e:" + e.getMessage());
            return new FindError(ThingErrorCodes.DISPATCH_KEY_FAILED, -509010001,
                    "dispatchFindKey e:" + e.getMessage());
        }
    }

    /**
     * Turns the connectBle callback into the future's value: success gives SUCCESS, and failure
     * gives a CONNECT_BLUETOOTH_FAILED error that carries the callback code.
     */
    public static void onConnectBleResult(CompletableFuture future, Boolean success, Integer code) {
        FindError connectResult;
        if (success) {
            connectResult = CommonErrorCodes.SUCCESS;
        } else {
            connectResult = new FindError(ThingErrorCodes.CONNECT_BLUETOOTH_FAILED,
                    code, "connectBle fail");
        }
        LogUtil2.logDebug(TAG, "connectThing accept connectResult = " + connectResult);
        future.complete(connectResult);
    }

    /**
     * Result handler for the report started on disconnection; it only logs.
     */
    public static void reportLocationResult(LocationResult result) {
        LogUtil2.logDebug(TAG, "processThingDisconnected startReportThingLocation result:"
                + result.isSuccess());
    }

    /**
     * 开启设备数据上报定位
     *
     * @param context the context
     * @param fromFlag fromFlag
     * @param deviceParam deviceInfo
     * @param listener listener
     */
    public void startReportThingLocation(@NonNull Context context, int fromFlag,
            @NonNull DeviceRequest.DeviceParam deviceParam, @NonNull LocationResultCallback listener) {
        // Without a network connection the request is dropped and the listener is never called, so
        // callers that update state on success simply make no update.
        boolean isConnected = NetworkUtil.isConnected(context);
        LogUtil2.logDebug(TAG, "startReportThingLocation, networkConnected:" + isConnected);
        if (!isConnected) {
            return;
        }
        // fromFlag passes unchanged into the DeviceRequest.
        DeviceRequest request = new DeviceRequest(fromFlag, deviceParam);
        LocationHelper.getInstance().requestLocation(request, listener);
    }

    /**
     * 开启设备数据上报定位
     *
     * @param context the context
     * @param fromFlag fromFlag
     * @param itemEntity itemEntity
     * @param listener listener
     */
    public void reportThingLocation(@NonNull Context context, int fromFlag,
            @NonNull ThingInfo2 itemEntity, @NonNull LocationResultCallback listener) {
        // Copies the row's vendor, product, serial, bluetooth id, type and name into a
        // DeviceParam; the public address and irk are not part of the request.
        DeviceRequest.DeviceParam deviceParam = new DeviceRequest.DeviceParam();
        deviceParam.vendorId = itemEntity.getVendorId();
        deviceParam.productId = itemEntity.getProductId();
        deviceParam.serialNumber = itemEntity.getSerialNumber();
        deviceParam.bluetoothId = itemEntity.getBluetoothId();
        deviceParam.deviceType = itemEntity.getDeviceType();
        deviceParam.deviceName = itemEntity.getDeviceName();
        startReportThingLocation(context, fromFlag, deviceParam, listener);
    }

    /**
     * end scan things .
     *
     * @param context the context
     */
    @WorkerThread
    public void endScanThing(Context context) {
        // Nothing is stopped without a context or an active receiver.
        if (context == null || discResultReceiver == null) {
            LogUtil2.logDebug(TAG, "endScanThing return, context or findmyDiscResultReceiver is"
                    + " null." + " context = " + context + ", findmyDiscResultReceiver = "
                    + discResultReceiver);
            return;
        }
        if (findmyManager == null) {
            findmyManager = FindmyManager.getInstance(context);
        }
        boolean result = findmyManager.stopAddDevicesScan(discResultReceiver);
        if (result) {
            discResultReceiver = null;
        }
        LogUtil2.logDebug(TAG, "endScanThing result = " + result);
    }

    /**
     * Start scan thing.
     *
     * @param context the context
     * @param thingScanCallback the thing scan callback
     */
    public void startScanThing(Context context, ThingInfo thingInfo,
            ThingScanCallback thingScanCallback) {
        // The new receiver replaces any previous one, so endScanThing can stop only the latest
        // scan. Every outcome reaches the callback: null on close, on missing data or on an
        // exception, and the filled thingInfo on success.
        discResultReceiver = new FindmyDiscResultReceiver() {
            @Override
            public void onclose(String message) {
                LogUtil2.logWarn(TAG, "startScanThing onclose s = " + message);
                thingScanCallback.onThingScanned(null);
            }

            @Override
            public void onResultFound(FindmyResult findmyResult) {
                LogUtil2.logDebug(TAG, "onScanResult  result = " + findmyResult);
                if (findmyResult == null || findmyResult.getDeviceDataInfo() == null) {
                    thingScanCallback.onThingScanned(null);
                    LogUtil2.logError(TAG, "startScanThing onResultFound error, result is null");
                    return;
                }
                try {
                    // The caller's thingInfo is filled in place and handed back, with its name
                    // taken from the tab_thing string resource.
                    thingInfo.setDeviceName(context.getString(R.string.tab_thing));
                    thingInfo.setDeviceType(findmyResult.getDeviceDataInfo().getDeviceType());
                    // The address, the vendor id (its bytes as hex) and the product id (derived
                    // from the presentation bytes) are upper-cased before resolving.
                    String bleAddress = TextChecks.toUpperCaseOrEmpty(findmyResult.getAddress());
                    String vendorId = TextChecks.toUpperCaseOrEmpty(
                            ByteArrayUtil.toHexStr(findmyResult.getDeviceDataInfo().getVendorId()));
                    String productId = TextChecks.toUpperCaseOrEmpty(
                            ByteArrayUtil.getProductIdFromBytesWithPresentationInfo(
                                    findmyResult.getDeviceDataInfo().getProductId()));
                    DeviceInfo deviceInfo = new DeviceInfo(bleAddress, vendorId, productId);
                    // Data from the resolved platform DeviceInfo is copied into thingInfo.
                    thingInfo.setDeviceInfoWithCopyData(
                            SybeRixManager.getInstance().resolveDeviceInfo(deviceInfo));
                    thingScanCallback.onThingScanned(thingInfo);
                } catch (Exception e) {
                    thingScanCallback.onThingScanned(null);
                    LogUtil2.logDebug(TAG, "onScanResult error, e = " + e);
                }
            }
        };
        if (findmyManager == null) {
            findmyManager = FindmyManager.getInstance(context);
        }
        String macAddress;
        // An empty MAC is passed when the scan comes from the things tab or the thing has no
        // Bluetooth id; otherwise the thing's Bluetooth id is passed.
        if (thingInfo.isFromThingsTab() || TextUtils.isEmpty(thingInfo.getBluetoothId())) {
            macAddress = "";
        } else {
            macAddress = thingInfo.getBluetoothId();
        }
        LogUtil2.logDebug(TAG, "startScanThing macAddress = " + macAddress);
        findmyManager.startAddDevicesScan(macAddress, discResultReceiver);
    }

    /**
     * Gets ble connect frequency.
     *
     * @param deviceType the device type
     * @return the ble connect frequency
     */
    public final long getAutoBluetoothConnectInterval(int deviceType) {
        // The config is read from the key-value store and parsed on each call, with "" as the
        // fallback when nothing is stored.
        String bluetoothFrequency = KvUtil.getString(KEY_CONNECTION_FREQUENCY, "");
        Type type = new TypeToken<List<CommonConfigRespBean.BluetoothConnectConfig>>() {
        }.getType();
        List<CommonConfigRespBean.BluetoothConnectConfig> bluetoothConnectConfigsList =
                (List<CommonConfigRespBean.BluetoothConnectConfig>) JsonUtil2.fromJsonType(
                        bluetoothFrequency, type);
        // With no parsed list, or with no entry for this deviceType (see below), the interval is
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
        if (bluetoothConnectConfigsList == null || bluetoothConnectConfigsList.isEmpty()) {
            // return 1 days
            LogUtil2.logDebug(TAG, "getAutoBluetoothConnectInterval bluetoothConnectConfigsList is empty");
            return 24 * 60 * 60 * 1000L;
        }
        for (CommonConfigRespBean.BluetoothConnectConfig bluetoothConnectConfig :
                bluetoothConnectConfigsList) {
            int electricMotorcycleType = bluetoothConnectConfig.getDeviceType();
            // The first entry whose device type equals deviceType wins. Its interval may be 0 or
            // negative, which connectThingFromConnectable treats as turned off.
            if (deviceType == electricMotorcycleType) {
                LogUtil2.logDebug(TAG, "electric_motorcycle_type getIntervalMillisecond=" +
                        bluetoothConnectConfig.getIntervalMillisecond());
                return bluetoothConnectConfig.getIntervalMillisecond();
            }
        }
        return 24 * 60 * 60 * 1000L;
    }

    /**
     * Gets irk as hex string.
     *
     * @param deviceInfo the device info
     * @return the irk string, empty if absent
     */
    public String getIrkString(DeviceInfo deviceInfo) {
        // Returns "" for a null deviceInfo or an empty irk, so an address_irk key built from it
        // ends in "_"; otherwise returns the irk bytes as a hex string.
        if (deviceInfo == null) {
            LogUtil2.logError(TAG, "getIrkString fail: deviceInfo is null");
            return "";
        }
        byte[] irk = deviceInfo.getIrk();
        if (irk == null || irk.length == 0) {
            LogUtil2.logError(TAG, "getAddressAndIrk fail: irk is empty");
            return "";
        }
        return TextChecks.toHexString(irk);
    }

    /**
     * Is support add thing.
     *
     * @param context the context
     */
    public boolean isSupportAddThings(Context context) {
        // Both a stored display flag (default false) and platform support are required, and the
        // platform is not asked when the flag is off.
        boolean isDisplayThingTab = KvUtil.getBoolean("key_is_display_thing_tab", false);
        LogUtil2.logDebug(TAG, "isSupportAddThings isDisplayThingTab:" + isDisplayThingTab);
        if (!isDisplayThingTab) {
            return false;
        }
        boolean platFormIsSupport = FindingManager.getInstance(context)
                .isSupportAccessoryJoiningFeature();
        LogUtil2.logDebug(TAG, "isSupportAddThings supportAccessoryJoiningFeature:"
                + platFormIsSupport);
        return platFormIsSupport;
    }

    /**
     * get inner device info.
     */
    public DeviceInfo resolveDeviceInfo(DeviceInfo deviceInfo) {
        // Looks up the DeviceInfoManager's instance for the address, vendor and product ids, then
        // sets its product and vendor ids to upper-cased copies of the input's. The object
        // returned is that managed instance, changed in place.
        DeviceInfo innerDeviceInfo = DeviceInfoManager.getInstance()
                .get(deviceInfo.getBleAddress(), deviceInfo.getVendorId(),
                        deviceInfo.getProductId());
        innerDeviceInfo.setProductId(TextChecks.toUpperCaseOrEmpty(deviceInfo.getProductId()));
        innerDeviceInfo.setVendorId(TextChecks.toUpperCaseOrEmpty(deviceInfo.getVendorId()));
        return innerDeviceInfo;
    }

    /**
     * Callback for scanning Things.
     */
    public interface ThingScanCallback {

        /**
         * Indicate ThingInfo is not null when scanning ends, and ThingInfo is null otherwise.
         *
         * @param thingInfo the thing info
         */
        void onThingScanned(ThingInfo thingInfo);
    }
}
