/*
 * Static helpers over three stores: KvUtil keys for the lost-mode flags and alarms, the Bluetooth
 * adapter, and a JSON entry in Settings.System. Starting and stopping lost mode goes to
 * BleAdvertiseManager. Join requests are queued on FindingManager with the shared
 * FindJoinObserver. Every change to the settings entry is a read-modify-write under CONFIG_LOCK,
 * so concurrent updates of the switch, the limits and the thing list within this process do not
 * overwrite each other.
 */
package bluetooth.find;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.coloros.findmyphone.api.lost.StartBleBroadcastType;
import com.google.gson.Gson;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.ownercore.FindingManager;
import com.heytap.finding.ownercore.join.JoinResult;
import com.heytap.finding.ownercore.lost.LostManager;
import com.heytap.finding.ownercore.lost.RotationPeriod;
import com.heytap.finding.ownercore.lost.ShutDownKeyPacket;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.ble.bean.FindMyBleConfigBean;
import com.oplus.find.ble.bean.FindMyThingBean;
import com.oplus.find.ble.util.BlueStateChangedReceiver;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.findphone.client.device.ThingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.galvetro.FindJoinObserver;
import app.galvetro.FindNetworkSettingCache;
import app.galvetro.FindPhoneJoinIntent;
import app.galvetro.FindPhoneJoinRepository;
import app.prefs.KvUtil;
import app.thingjoin.ThingJoinIntent;
import app.thread.Scheduler2;
import fenbenia.PelleTiaRepository;
import find.log.LogUtil2;
import pelletia.BleAdvertiseManager;

/**
 * Bluetooth side of finding on this phone: the lost-mode ("PelleTia") flags, starting and
 * stopping the lost-mode advertising, joining the phone or a thing to the finding network, the
 * find-network switch and the thing list that the system Bluetooth stack watches (Settings.System
 * {@code pref.find.ble.config}, a {@link FindMyBleConfigBean}).
 */
public final class BluetoothFindUtils {
    private static final String TAG = "BluetoothFindUtils";
    /**
     * These are KvUtil keys. The boolean getters default to false and the enter-lost time to -1
     * when a key has never been written.
     */
    public static final String KEY_PELLE_TIA = "key_ble_pelle_tia";
    public static final String KEY_ENTER_LOST_TIME = "key_ble_enter_lost_time";
    public static final String KEY_BATCH_REPORT_ALARM = "key_ble_batch_report_alarm";
    public static final String KEY_CLEAR_LOCATION_ALARM = "key_ble_clear_location_alarm";
    public static final String KEY_CHECK_INTERVAL = "key_find_process_check_interval";
    public static final String SETTING_BLE_CONFIG = "pref.find.ble.config";
    private static final long OPEN_BLUETOOTH_TIMEOUT_MS = 5000L;
    /**
     * The lock serializes the read-modify-write of the settings JSON within this process only,
     * because Java locks do not reach other processes.
     */
    private static final Object CONFIG_LOCK = new Object();

    private BluetoothFindUtils() {
    }

    // ---- lost mode flags ----

    public static boolean isPelleTia() {
        return KvUtil.getBoolean(KEY_PELLE_TIA, false);
    }

    public static void savePelleTia(boolean pelleTia) {
        KvUtil.putBoolean(KEY_PELLE_TIA, pelleTia);
    }

    public static long getEnterLostTime() {
        // -1 means no enter-lost time has been stored.
        return KvUtil.getLong(KEY_ENTER_LOST_TIME, -1L);
    }

    public static void saveEnterLostTime(long time) {
        KvUtil.putLong(KEY_ENTER_LOST_TIME, time);
    }

    public static boolean isBatchReportAlarm() {
        return KvUtil.getBoolean(KEY_BATCH_REPORT_ALARM, false);
    }

    public static void saveBatchReportAlarm(boolean started) {
        KvUtil.putBoolean(KEY_BATCH_REPORT_ALARM, started);
    }

    public static boolean isClearLocationAlarm() {
        return KvUtil.getBoolean(KEY_CLEAR_LOCATION_ALARM, false);
    }

    public static void saveClearLocationAlarm(boolean started) {
        KvUtil.putBoolean(KEY_CLEAR_LOCATION_ALARM, started);
    }

    public static void setCheckInterval(long intervalMs) {
        KvUtil.putLong(KEY_CHECK_INTERVAL, intervalMs);
    }

    // ---- Bluetooth adapter ----

    private static BluetoothAdapter adapter(Context context) {
        // A null context, or a missing BluetoothManager, falls back to the default adapter. The
        // result is still null on a device with no Bluetooth.
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? BluetoothAdapter.getDefaultAdapter() : manager.getAdapter();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter(FindMyPhoneApplication.getAppContext());
        return adapter != null && adapter.isEnabled();
    }

    /** Turns Bluetooth on and waits (up to 5 s) until the adapter reports BLE on. */
    @SuppressWarnings("MissingPermission")
    public static boolean openBluetoothSwitch(Context context) {
        BluetoothAdapter adapter = adapter(context);
        if (adapter == null) {
            return false;
        }
        // If Bluetooth is already on, the method returns at once without registering the receiver.
        if (adapter.isEnabled()) {
            return true;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // The receiver is registered before enable(), so a state broadcast that arrives right
        // after enabling is not missed; the receiver is given the latch.
        BlueStateChangedReceiver receiver = new BlueStateChangedReceiver(latch);
        context.registerReceiver(receiver, new IntentFilter("android.bluetooth.adapter.action.BLE_STATE_CHANGED"),
                Context.RECEIVER_EXPORTED);
        try {
            // enable() returning false means the request was refused. The finally block still
            // unregisters the receiver.
            if (!adapter.enable()) {
                return false;
            }
            // The method waits only while Bluetooth is not yet on. After the wait or the 5000 ms
            // timeout, the answer is the adapter's state at that moment, so a timeout gives false
            // unless Bluetooth came on in the meantime.
            if (!adapter.isEnabled()) {
                latch.await(OPEN_BLUETOOTH_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            }
            return adapter.isEnabled();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        } finally {
            // This runs on every exit after registration, including the early false return.
            context.unregisterReceiver(receiver);
        }
    }

    public static void openBluetoothSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK is needed because the context may not be an activity, and starting an activity
        // from a non-activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- lost-mode advertising ----

    public static void startStopBleBroadcast(boolean start, String type) {
        LogUtil2.logInfo(TAG, "startStopBleBroadcast start:" + start + " type:" + type);
        if (start) {
            BleAdvertiseManager.startBleAdvertise(type);
        } else {
            BleAdvertiseManager.stopBleAdvertise(type);
        }
    }

    /** Starts the advertising again after a restart when lost mode was on. */
    public static void restartBleAdvertise(Context context) {
        // Only when lost mode was stored but this process has not started it (e.g. after a restart).
        if (!isPelleTia() || BleAdvertiseManager.isPelleTia()) {
            // The method returns when the stored flag is off, or when the in-memory flag shows
            // advertising is already running.
            return;
        }
        // The stored flag is cleared before the start call, so it stays false unless the
        // advertising start stores it again.
        savePelleTia(false);
        BleAdvertiseManager.startBleAdvertise(StartBleBroadcastType.RESTART_BLE_ADVERTISE.toString());
    }

    public static void resetBleState(Context context) {
        // Both the in-memory and the stored flags go off, and the enter-lost time is overwritten
        // with BleAdvertiseManager.statisticTime.
        BleAdvertiseManager.setPelleTia(false);
        savePelleTia(false);
        saveEnterLostTime(BleAdvertiseManager.statisticTime);
    }

    /**
     * The system asks, before powering off, for the keys to advertise while the phone is off: the
     * lost-mode header and the rotation public keys of the slow period, in hex.
     */
    public static Bundle triggerPowerOffFinding(Context context, Bundle extras) {
        Bundle ret = new Bundle();
        // With the switch off, the bundle carries result false and a message, and no keys.
        if (!FinderStatus.isFinderEnable(context)) {
            ret.putBoolean("result", false);
            ret.putString("message", "find network switch is off");
            return ret;
        }
        try {
            // Any exception while building the packet or reading its keys is caught below and
            // reported as result false.
            ShutDownKeyPacket packet = LostManager.getInstance(context.getApplicationContext())
                    .getShutDownKeyPacket(new PelleTiaRepository(), 0, RotationPeriod.SLOW);
            ArrayList<String> keys = new ArrayList<>();
            // Each rotation key is hex-encoded and added in packet order to rotationKeys.
            for (byte[] key : packet.getRotationKey()) {
                keys.add(ByteArrayUtil.toHexStr(key));
            }
            ret.putBoolean("result", true);
            ret.putString("lostHeader", ByteArrayUtil.toHexStr(packet.getLostHeader()));
            ret.putStringArrayList("rotationKeys", keys);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "triggerPowerOffFinding failed: " + e);
            ret.putBoolean("result", false);
            // String.valueOf turns a null message into the text "null" rather than leaving out the
            // extra.
            ret.putString("message", String.valueOf(e.getMessage()));
        }
        return ret;
    }

    // ---- finding network join ----

    public static void triggerPhoneJoin(Consumer<JoinResult> consumer, String trackId, String scene) {
        Context context = FindMyPhoneApplication.getAppContext();
        try {
            // The join is only queued here; the consumer travels inside the intent. If getting the
            // manager or enqueueing fails, the error is only logged and nothing here calls the
            // consumer.
            FindingManager.getInstance(context).addJoinObserver(FindJoinObserver.getInstance())
                    .enqueue(new FindPhoneJoinIntent(consumer, trackId, scene));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "triggerPhoneJoin failed: " + e);
        }
    }

    public static void triggerThingJoin(Consumer<JoinResult> consumer, ThingInfo thingInfo, String trackId, String scene) {
        Context context = FindMyPhoneApplication.getAppContext();
        try {
            // This is the same queueing as triggerPhoneJoin, with the thing's info carried in the
            // intent.
            FindingManager.getInstance(context).addJoinObserver(FindJoinObserver.getInstance())
                    .enqueue(new ThingJoinIntent(consumer, thingInfo, trackId, scene));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "triggerThingJoin failed: " + e);
        }
    }

    /** Leaves the finding network: the phone's join keys are cleared. */
    public static void triggerPhoneClose() {
        new FindPhoneJoinRepository(null).clear();
    }

    // ---- find network switch and the watched thing list ----

    private static FindMyBleConfigBean readConfig(Context context) {
        // The setting is read fresh on each call; nothing is cached here.
        String json = Settings.System.getString(context.getContentResolver(), SETTING_BLE_CONFIG);
        FindMyBleConfigBean bean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = new Gson().fromJson(json, FindMyBleConfigBean.class);
            } catch (RuntimeException e) {
                LogUtil2.logError(TAG, "readConfig bad json: " + e);
            }
        }
        // A missing, empty or unparsable value all give a default bean, so a bad value is replaced
        // on the next write.
        return bean == null ? new FindMyBleConfigBean() : bean;
    }

    private static void writeConfig(Context context, FindMyBleConfigBean bean) {
        // The whole bean is serialized, so each write replaces the entire setting.
        Settings.System.putString(context.getContentResolver(), SETTING_BLE_CONFIG, new Gson().toJson(bean));
        LogUtil2.logDebug(TAG, "writeConfig " + bean);
    }

    public static void updateFindNetworkSwitch(boolean open) {
        Context context = FindMyPhoneApplication.getAppContext();
        synchronized (CONFIG_LOCK) {
            FindMyBleConfigBean bean = readConfig(context);
            // The switch is stored as 1 for open and 0 for closed.
            bean.setSwitchStatus(open ? 1 : 0);
            writeConfig(context, bean);
        }
        // The cache is reset after the lock is released, once the new value has been written.
        FindNetworkSettingCache.INSTANCE.resetInit();
    }

    public static void updateFindNetworkSwitchConfig(FindCloudConfigBean config) {
        if (config == null) {
            return;
        }
        Context context = FindMyPhoneApplication.getAppContext();
        synchronized (CONFIG_LOCK) {
            FindMyBleConfigBean bean = readConfig(context);
            bean.setFinderMaxTimesPerDay(config.getFinderMaxTimesPerDay());
            bean.setNotifyFindMaxTimesPerDay(config.getNotifyFindMaxTimesPerDay());
            // The seconds are converted to milliseconds, so 60 s becomes 60000 ms.
            bean.setReportLocationFrequencyMs(config.getLocIntervalTimeSec() * 1000L);
            writeConfig(context, bean);
        }
    }

    public static void updateFindMyThingListInBackground(List<FindMyThingBean> things) {
        // This returns before the write happens. The list is serialized when the task runs, so it
        // has whatever contents it holds at that moment.
        Scheduler2.postBackground(() -> {
            Context context = FindMyPhoneApplication.getAppContext();
            synchronized (CONFIG_LOCK) {
                FindMyBleConfigBean bean = readConfig(context);
                bean.setFindMyThingList(things);
                writeConfig(context, bean);
            }
        });
    }

    public static void addThingInBackground(FindMyThingBean thing) {
        Scheduler2.postBackground(() -> {
            Context context = FindMyPhoneApplication.getAppContext();
            synchronized (CONFIG_LOCK) {
                FindMyBleConfigBean bean = readConfig(context);
                // The copy handles a null list and leaves the list parsed from the JSON untouched.
                List<FindMyThingBean> list = bean.getFindMyThingList() == null
                        ? new ArrayList<>() : new ArrayList<>(bean.getFindMyThingList());
                // contains uses FindMyThingBean's equals, so a thing that is already present is
                // not added twice.
                if (!list.contains(thing)) {
                    list.add(thing);
                }
                bean.setFindMyThingList(list);
                writeConfig(context, bean);
            }
        });
    }

    public static void removeThingInBackground(FindMyThingBean thing) {
        Scheduler2.postBackground(() -> {
            Context context = FindMyPhoneApplication.getAppContext();
            synchronized (CONFIG_LOCK) {
                FindMyBleConfigBean bean = readConfig(context);
                // With no stored list, there is nothing to remove and nothing is written.
                if (bean.getFindMyThingList() != null) {
                    List<FindMyThingBean> list = new ArrayList<>(bean.getFindMyThingList());
                    list.remove(thing);
                    // An emptied list is stored as null, and Gson leaves null fields out of its
                    // output by default.
                    bean.setFindMyThingList(list.isEmpty() ? null : list);
                    writeConfig(context, bean);
                }
            }
        });
    }
}
