/*
 * Singleton implementation of FindingManager. It owns an event loop on which each enqueued join
 * intent becomes a joiner that is handed to the current observer. It forwards every accessory
 * operation to the BleConnectionManager obtained with the context stored by initialize. Accessory
 * joining counts as supported only when the accessory package declares a positive support value at
 * or above a fixed version code and a system property equals "1". Before initialize the stored
 * context is null, and the support check then returns false.
 */
package com.heytap.finding.ownercore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.base.utils.UTCUtil;
import com.heytap.finding.connectivity.ble.BleConnectionManager;
import com.heytap.finding.connectivity.concurrent.DefaultEventLoop;
import com.heytap.finding.ownercore.join.IJoinObserver;
import com.heytap.finding.ownercore.join.JoinIntent;
import com.heytap.finding.ownercore.join.JoinResult;
import com.heytap.finding.ownercore.join.JoinerFactory;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import com.heytap.finding.connectivity.ble.AccessoryRequestCallback;

class FindingManagerImpl extends FindingManager {
  private static final String TAG = FindingManagerImpl.class.getSimpleName();
  private static final String LOOP_NAME = "FDM";
  /**
   * Read through getSystemProperty; only the exact value "1" enables auto-accept, and a missing
   * property defaults to "0".
   */
  private static final String SUPPORT_GALVETRO_PAIRING_AUTO_ACCEPT =
      "persist.sys.bluetooth.support_fmp_pair";

  private static final String PTC_PACKAGE_NAME = "com.heytap.accessory"; // 包名
  private static final String PTC_VERSION_METADATA_KEY =
      "com.oplus.pantaconnect.support"; // manifest 静态声明 meta-data 键值

  /**
   * Opened in the constructor before the factory receives it; every join job runs on this loop.
   */
  final DefaultEventLoop mFindingLoop = new DefaultEventLoop(LOOP_NAME);
  final JoinerFactory mFactory;
  IJoinObserver mJoinObserver;
  Context mContext;

  /**
   * Calls the hidden SystemProperties.get(key, default) through reflection; any failure, such as
   * the class or method being absent, is logged and yields default_value.
   */
  private String getSystemProperty(String key, String default_value) {
    try {
      Class<?> c = Class.forName("android.os.SystemProperties");
      Method get = c.getMethod("get", String.class, String.class);
      return (String) (get.invoke(c, key, default_value));
    } catch (Exception e) {
      Fog.w(TAG, e.toString());
      Fog.w(TAG, "Failed to get system property: " + key + " using default: " + default_value);
      return default_value;
    }
  }

  private FindingManagerImpl() {
    mFindingLoop.open();
    mFactory = new JoinerFactory(mFindingLoop);
  }

  /**
   * The instance, and with it the opened loop, is created when InstanceHolder is first touched, by
   * getInstance or initialize.
   */
  public static class InstanceHolder {
    public static final FindingManagerImpl instance = new FindingManagerImpl();
  }

  public static FindingManagerImpl getInstance() {
    return InstanceHolder.instance;
  }

  public static FindingManagerImpl getInstance(@NonNull Context context) {
    initialize(context);
    return getInstance();
  }

  public static FindingManagerImpl initialize(@NonNull Context context) {
    FindingManagerImpl findingManager = InstanceHolder.instance;
    // Only the application context is kept, so a passed Activity is not retained; a later call
    // overwrites the earlier value.
    findingManager.mContext = context.getApplicationContext();
    Fog.i(TAG, "initialize: " + findingManager.mContext);
    return findingManager;
  }

  @Override
  public FindingManagerImpl addJoinObserver(@NonNull IJoinObserver observer) {
    // Only one observer is held; a new call replaces the previous one.
    mJoinObserver = observer;
    return this;
  }

  private boolean isSupportBluetoothPairAutoAccept() {
    String isSupportAutoAccept = getSystemProperty(SUPPORT_GALVETRO_PAIRING_AUTO_ACCEPT, "0");
    Fog.d(TAG, "getprop return " + isSupportAutoAccept);
    return "1".equals(isSupportAutoAccept);
  }

  @Override
  public void enqueue(JoinIntent intent) {
    // The observer is read once here, so a later addJoinObserver does not change who receives this
    // job; with none set, the intent is logged and dropped.
    IJoinObserver observer = mJoinObserver;
    if (null == observer) {
      Fog.e(TAG, "enqueue: " + FindingError.EJNOJOB);
      return;
    }
    mFindingLoop.execute(() -> handleNewJoiner(intent, observer));
  }

  private void handleNewJoiner(JoinIntent intent, @NonNull IJoinObserver observer) {
    // newJoiner gives an Optional; when it is empty the observer is not called at all, and
    // exceptions thrown by the observer are caught and logged inside this loop task.
    mFactory
        .newJoiner(intent)
        .ifPresent(
            iFindingJoiner -> {
              try {
                observer.accept(iFindingJoiner.getJoiner(), iFindingJoiner.getPayload());
              } catch (Exception e) {
                Fog.e(TAG, "handleNewJoiner: " + FindingError.EJFDMCB);
                Fog.printException(TAG, e);
              }
            });
  }

  @Override
  public @Nullable Context getApplicationContext() {
    return mContext;
  }

  @Override
  public boolean isSupportAccessoryJoiningFeature() {
    // The && short-circuits, so the system property is read only when the package check passes.
    return isSupportPTC() && isSupportBluetoothPairAutoAccept();
  }

  @Override
  public boolean dispatchPublicKey(
      DeviceInfo deviceInfo, JoinResult joinResult, Consumer<Integer> callback) {
    // Logs the raw key material only when Fog.debugKey is on.
    if (Fog.debugKey()) {
      Fog.e(
          TAG,
          "dispatchPublicKey debuging rkf: "
              + joinResult.getRotationKey(true)
              + " rks: "
              + joinResult.getRotationKey(false)
              + " k0: "
              + joinResult.getK0()
              + " p0: "
              + joinResult.getP_0()
              + " jt: "
              + joinResult.getJoinTime()
              + " kas: "
              + joinResult.getKeyAgreementStrategy());
    }

    // The JoinResult fields are hex strings; getRotationKey(true) feeds rkf and
    // getRotationKey(false) feeds rks.
    byte[] rkf = ByteArrayUtil.fromHexStr(joinResult.getRotationKey(true));
    byte[] rks = ByteArrayUtil.fromHexStr(joinResult.getRotationKey(false));
    byte[] K0 = ByteArrayUtil.fromHexStr(joinResult.getK0());
    byte[] P0 = ByteArrayUtil.fromHexStr(joinResult.getP_0());

    // The join time is converted to a timestamp in seconds before it is sent.
    long joinTime = UTCUtil.utc2TimestampSecond(joinResult.getJoinTime());
    int keyAgreementStrategy = joinResult.getKeyAgreementStrategy();
    // The boolean is whatever BleConnectionManager returns; the callback is passed through
    // unchanged.
    return BleConnectionManager.getInstance(mContext)
        .sendAccessoryPublicKeys(
            deviceInfo, rkf, rks, K0, P0, joinTime, keyAgreementStrategy, callback);
  }

  @Override
  public boolean setAccessoryAdvertisingParam(
      DeviceInfo deviceInfo, byte[] advData, int advParamType, Consumer<Integer> callback) {
    return BleConnectionManager.getInstance(mContext)
        .sendAccessoryAdvParam(deviceInfo, advData, advParamType, callback);
  }

  @Override
  public boolean notifyAccessoryJoinResult(
      DeviceInfo internalDevice,
      int joinStatus,
      byte[] resultPayload,
      Consumer<Integer> callback) {
    return BleConnectionManager.getInstance(mContext)
        .notifyAccessoryJoinResult(internalDevice, joinStatus, resultPayload, callback);
  }

  @Override
  public boolean stopAccessoryAdvertising(DeviceInfo deviceInfo, Consumer<Integer> callback) {
    return BleConnectionManager.getInstance(mContext).stopAccessoryAdvertising(deviceInfo, callback);
  }

  @Override
  public boolean removeBondStatus(DeviceInfo deviceInfo, Consumer<Integer> callback) {
    return BleConnectionManager.getInstance(mContext).removeBondState(deviceInfo, callback);
  }

  @Override
  public boolean triggerAccessoryJoinFindMyNetwork(
      DeviceInfo deviceInfo, Consumer<Integer> callback) {
    return BleConnectionManager.getInstance(mContext)
        .sendAccessoryRequest(deviceInfo, 3, callback);
  }

  @Override
  public boolean registerAccessoryRequestCallback(AccessoryRequestCallback callback) {
    return BleConnectionManager.getInstance(mContext).registerAccessoryRequestCallback(callback);
  }

  private boolean isSupportPTC() {
    // Without initialize there is no PackageManager to ask, so support is reported as false.
    if (mContext == null) {
      return false;
    }
    long versionCode = 0L;
    int ptcSupportVersion = 0;
    PackageManager packageManager = mContext.getPackageManager();
    try {
      ApplicationInfo applicationInfo =
          packageManager.getApplicationInfo(
              PTC_PACKAGE_NAME, android.content.pm.PackageManager.GET_META_DATA);

      // 未声明任何 meta-data 时 metaData 为 null
      if (applicationInfo.metaData != null) {
        // Keeps 0 when the meta-data key is absent.
        ptcSupportVersion =
            applicationInfo.metaData.getInt(PTC_VERSION_METADATA_KEY, ptcSupportVersion);
      }
      versionCode = packageManager.getPackageInfo(PTC_PACKAGE_NAME, 0).getLongVersionCode();
      Fog.d(
          TAG,
          "isSupportPTC, packageName="
              + PTC_PACKAGE_NAME
              + ", ptcVersion="
              + ptcSupportVersion
              + ", versionCode="
              + versionCode);
      // Both checks must hold: with support value 2 and version code 15007005 the result is true,
      // while value 0 or code 15007004 gives false.
      return ptcSupportVersion > 0 && versionCode >= 15007005L;
    } catch (PackageManager.NameNotFoundException e) {
      Fog.e(TAG, "Package not found: " + PTC_PACKAGE_NAME + e);
      return false;
    }
  }
}
