/*
 * Handles IPC request Messages asking this device to report its location. processTelviDexMessage
 * checks device state, validates the Bundle, stores the replyTo Messenger under a unique tag and
 * posts a ReportTask. The task refreshes the duplicate window from cloud config, rejects a key
 * that already asked within that window, and otherwise calls LocationReportManager with a
 * ResultCallback. Every reply is a Message with what 200 whose Bundle carries "Code" and "ErrMsg".
 * The messengers map is shared between the calling thread and the task thread, and all access to
 * it synchronizes on the map itself.
 */
package telvidex;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.FindMyPhoneApplication;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.cloudconfig.FindCommonConfigStore;
import com.oplus.find.error.FindErrorCode;
import com.oplus.find.error.FindWorkError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import bluetooth.find.BluetoothFindUtils;
import bluetooth.find.FinderStatus;
import app.location2.LocationCallback;
import app.location2.LocationReportManager;
import find.log.LogUtil2;
import app.findlocation.LocationRepository;
import app.thread.Scheduler2;
import trace.report.TraceReporter;
import app.tracking2.FindEventLogger;
import app.util2.Base64Util;
import app.util2.DateUtils;
import app.util2.SystemUtils;
import app.util2.TypeUtils;

public class TelviDexManager {
  /**
   * Pending reply Messengers keyed by request tag. An entry leaves the map when sendLocationResp
   * sends its reply, or when clearMessengers drops everything.
   */
  private HashMap<Object, Messenger> messengers = new HashMap<>();
  private LocationRepository reqChecker;
  /**
   * Duplicate-request window in milliseconds: 60 000 until updateConfig applies the cloud value.
   */
  private long sameLocReqTime = 60 * 1000;
  /**
   * Incremented once for each request that passes the three device-state checks, including
   * requests that then fail validation.
   */
  private final AtomicLong tagSeq = new AtomicLong();

  private TelviDexManager() {
    reqChecker = new LocationRepository();
  }

  /**
   * The instance is built when SingletonHolder is first initialized, which the JVM does once, on
   * this first call.
   */
  public static TelviDexManager getInstance() {
    return SingletonHolder.getInstance();
  }

  /**
   * Returns the request fields keyed by name, with FindingKey as a Base64 string. It returns null
   * for a null bundle, empty key bytes, a missing version, an empty address or any exception. Each
   * failure is logged and traced first, using "" as the key until the key has been encoded.
   */
  private Map<String, Object> checkValidParam(Bundle data, long startTimeMill) {
    Map<String, Object> result = new HashMap<>();
    if (data == null) {
      String errMsg = "input param is null";
      LogUtil2.logError("TelviDexManager", "checkValidParam " + errMsg);
      TraceReporter.reportTrace(
          FindEventLogger.buildReqLocation(
              DateUtils.formatDateTime(startTimeMill), "", errMsg));
      return null;
    }

    try {
      byte[] findingKeyBytes = data.getByteArray("FindingKey");
      if (TypeUtils.isEmptyBytes(findingKeyBytes)) {
        String errMsg = "input findingKey is null";
        LogUtil2.logError("TelviDexManager", "checkValidParam " + errMsg);
        TraceReporter.reportTrace(
            FindEventLogger.buildReqLocation(
                DateUtils.formatDateTime(startTimeMill), "", errMsg));
        return null;
      }
      // The key is kept Base64-encoded, the same form processTelviDexMessage uses for tracing and
      // dedupe.
      String findingKey = Base64Util.encodeBase64(findingKeyBytes);
      LogUtil2.logInfo("TelviDexManager", "checkValidParam publicKey:" + findingKey);
      result.put("FindingKey", findingKey);

      // -1 marks an absent version, so a sender that passes -1 explicitly is rejected as well.
      int findingVersion = data.getInt("FindingVersion", -1);
      if (findingVersion == -1) {
        String errMsg = "input findingVersion is -1";
        LogUtil2.logError("TelviDexManager", "checkValidParam " + errMsg);
        TraceReporter.reportTrace(
            FindEventLogger.buildReqLocation(
                DateUtils.formatDateTime(startTimeMill), findingKey, errMsg));
        return null;
      }
      result.put("FindingVersion", findingVersion);

      String findingAddress = data.getString("FindingAddress", null);
      if (TextUtils.isEmpty(findingAddress)) {
        String errMsg = "input findingAddress is empty";
        LogUtil2.logError("TelviDexManager", "checkValidParam " + errMsg);
        TraceReporter.reportTrace(
            FindEventLogger.buildReqLocation(
                DateUtils.formatDateTime(startTimeMill), findingKey, errMsg));
        return null;
      }
      result.put("FindingAddress", findingAddress);

      // These two fields are optional: a missing adv type becomes "" and a missing device type
      // becomes -1, and neither rejects the request.
      String findingAdvType = data.getString("FindingAdvType", "");
      result.put("FindingAdvType", findingAdvType);

      int findingDeviceType = data.getInt("FindingDeviceType", -1);
      result.put("FindingDeviceType", findingDeviceType);
    } catch (Exception exception) {
      String errMsg = "checkValidParam error:" + exception.getMessage();
      LogUtil2.logError("TelviDexManager", errMsg);
      TraceReporter.reportTrace(
          FindEventLogger.buildReqLocation(
              DateUtils.formatDateTime(startTimeMill), "", errMsg));
      return null;
    }
    return result;
  }

  /**
   * A result that arrives after this call finds no messenger for its tag, so its reply is only
   * logged as a warning.
   */
  public void clearMessengers() {
    synchronized (messengers) {
      messengers.clear();
    }
  }

  private Bundle buildBundle(int code, String errMsg) {
    Bundle respBundle = new Bundle();
    respBundle.putInt("Code", code);
    respBundle.putString("ErrMsg", errMsg);
    return respBundle;
  }

  /**
   * Returns false for an empty key, for a start time of -1, or when the repository throws. A
   * failed check therefore lets the request go ahead.
   */
  private boolean hasSameReqLocData(long startReqLocTime, String key) {
    if (TextUtils.isEmpty(key) || startReqLocTime == -1) {
      LogUtil2.logError(
          "TelviDexManager",
          "hasSameReqLocData param error, startReqTime:" + startReqLocTime);
      return false;
    }
    try {
      boolean reqResult = reqChecker.hasSameRequestLocation(startReqLocTime, key);
      LogUtil2.logDebug(
          "TelviDexManager",
          "hasSameReqLocData "
              + DateUtils.formatDateTime(startReqLocTime)
              + " startReqTime:"
              + startReqLocTime
              + " key:"
              + key
              + " hasSame:"
              + reqResult);
      return reqResult;
    } catch (Exception e) {
      LogUtil2.logException("TelviDexManager", e);
      return false;
    }
  }

  /**
   * Must be called with a Message whose data holds the request fields and whose replyTo receives
   * the answer. The order is: trace the request, run three device-state rejections, validate,
   * store the messenger, then hand off to a background task. Early rejections reply straight to
   * replyTo and never touch the messengers map.
   */
  public void processTelviDexMessage(Message msg) {
    long startReqTime = System.currentTimeMillis();
    Messenger messenger = msg.replyTo;
    Bundle data = msg.getData();
    // "empty" is used only for logging and tracing when the key bytes are absent, and is also the
    // key handed to the task.
    String findingKey = "empty";
    String advType = "";
    int productId = -1;
    if (data != null) {
      byte[] findingKeyBytes = data.getByteArray("FindingKey");
      findingKey =
          TypeUtils.isEmptyBytes(findingKeyBytes)
              ? findingKey
              : Base64Util.encodeBase64(findingKeyBytes);
      advType =
          TypeUtils.stringOrDefault(
              data.getString("FindingAdvType"), advType);
      // Bundle.getInt with no default yields 0 for a missing key, so 0 is what intOrDefault
      // receives in that case.
      productId =
          TypeUtils.intOrDefault(data.getInt("FindingDeviceType"), productId);
    }
    LogUtil2.logDebug(
        "TelviDexManager",
        "start finder reportLocation reqTime:"
            + startReqTime
            + " findingAdvType:"
            + advType
            + ", findingDeviceType:"
            + productId);
    TraceReporter.reportTrace(
        FindEventLogger.buildReqReportLocationOaf(DateUtils.formatDateTime(startReqTime), findingKey));
    // Each of the three device-state checks replies ERR_INTERNAL with its own message and stops
    // before a tag is made.
    if (BluetoothFindUtils.isPelleTia()) {
      LogUtil2.logDebug(
          "TelviDexManager",
          "processTelviDexMessage " + "device is in ble lost mode");
      TraceReporter.reportTrace(
          FindEventLogger.buildReqLocation(
              DateUtils.formatDateTime(startReqTime), findingKey, "device is in ble lost mode"));
      sendMessengerResp(
          messenger,
          200,
          buildBundle(FindErrorCode.ERR_INTERNAL.getCode(), "device is in ble lost mode"));
      return;
    }
    if (!FinderStatus.isFinderEnable(FindMyPhoneApplication.getAppContext())) {
      LogUtil2.logDebug(
          "TelviDexManager",
          "processTelviDexMessage " + "device isFinderEnable false");
      TraceReporter.reportTrace(
          FindEventLogger.buildReqLocation(
              DateUtils.formatDateTime(startReqTime), findingKey, "device isFinderEnable false"));
      sendMessengerResp(
          messenger,
          200,
          buildBundle(FindErrorCode.ERR_INTERNAL.getCode(), "device isFinderEnable false"));
      return;
    }

    if (SystemUtils.isStealthModeOn(FindMyPhoneApplication.getAppContext())) {
      LogUtil2.logDebug(
          "TelviDexManager",
          "processTelviDexMessage " + "device is in ConfidentialMode");
      TraceReporter.reportTrace(
          FindEventLogger.buildReqLocation(
              DateUtils.formatDateTime(startReqTime), findingKey, "device is in ConfidentialMode"));
      sendMessengerResp(
          messenger,
          200,
          buildBundle(FindErrorCode.ERR_INTERNAL.getCode(), "device is in ConfidentialMode"));
      return;
    }

    // the request time plus a sequence number keys the reply messenger
    String tag = String.valueOf(startReqTime) + "_" + tagSeq.incrementAndGet();
    // With startReqTime 5000 and the counter reaching 3, the tag is "5000_3". If validation fails,
    // that tag is discarded and the reply goes straight to replyTo.
    Map<String, Object> param = checkValidParam(data, startReqTime);
    if (param == null) {
      LogUtil2.logError(
          "TelviDexManager", "processTelviDexMessage " + "req param is null");
      sendMessengerResp(
          messenger,
          200,
          buildBundle(FindErrorCode.ERR_INTERNAL.getCode(), "req param is null"));
      return;
    }
    // Without replyTo the report still runs, but its result reply is dropped. Two requests in the
    // same millisecond get distinct tags, so no messenger replaces another.
    if (messenger != null) {
      synchronized (messengers) {
        messengers.put(tag, messenger);
      }
    }
    // publicKey is the Base64 key from the pre-read above, used by the task for the dedupe lookup
    // and tracing.
    startReport(tag, findingKey, startReqTime, param);
  }

  private void startReport(
      final String tag,
      final String publicKey,
      final long startReqTime,
      final Map<String, Object> param) {
    // All remaining work, including the eventual reply, happens in ReportTask and its callback,
    // reached through the tag.
    Scheduler2.postToThread(new ReportTask(this, param, publicKey, startReqTime, tag));
  }

  private static class SingletonHolder {
    private static volatile TelviDexManager instance = new TelviDexManager();

    public static TelviDexManager getInstance() {
      return instance;
    }
  }

  /**
   * Carries one request's data from processTelviDexMessage to Scheduler2's thread and keeps it for
   * the result callback.
   */
  private static class ReportTask implements Runnable {
    private final TelviDexManager manager;
    /**
     * This is the map built by checkValidParam. run adds StartReqTimeMill to it before passing it
     * on.
     */
    private final Map param;
    private final String key;
    private final long startReqTime;
    private final String tag;

    ReportTask(TelviDexManager manager, Map param, String key, long startReqTime, String tag) {
      this.manager = manager;
      this.param = param;
      this.key = key;
      this.startReqTime = startReqTime;
      this.tag = tag;
    }

    @Override
    public void run() {
      // Runs first so the window used below reflects the latest cloud config.
      manager.updateConfig();
      String advType =
          TypeUtils.objectToStringOr(
              param.get("FindingAdvType"), "");
      int productId =
          TypeUtils.objectToIntOr(
              param.get("FindingDeviceType"), -1);
      // skip the request if the same key already asked for a location within the window
      long startReqLocTime = System.currentTimeMillis() - manager.sameLocReqTime;
      // With the default window of 60 000 ms and a current time of 500 000, the repository is
      // asked about this key from 440 000 onward.
      if (manager.hasSameReqLocData(startReqLocTime, key)) {
        String errMsg =
            "same location req key:"
                + key
                + " timeSec:"
                + DateUtils.formatDateTime(startReqLocTime)
                + " findingAdvType:"
                + advType
                + " findingDeviceType:"
                + productId;
        LogUtil2.logDebug("TelviDexManager", errMsg);
        TraceReporter.reportTrace(
            FindEventLogger.buildReqLocation(
                DateUtils.formatDateTime(startReqTime), key, errMsg));
        // A duplicate gets an ERR_INTERNAL reply, and the messenger for this tag is dropped.
        manager.sendLocationResp(
            200, tag, manager.buildBundle(FindErrorCode.ERR_INTERNAL.getCode(), errMsg));
        return;
      }
      // This is the original request time, not the window start computed above.
      param.put("StartReqTimeMill", startReqTime);
      LogUtil2.logDebug(
          "TelviDexManager",
          "real Req FindWorkService:"
              + key
              + " startReqLocTime:"
              + DateUtils.formatDateTime(startReqTime)
              + " findingAdvType:"
              + advType
              + " findingDeviceType:"
              + productId);
      LocationReportManager.getInstance().reportLocation(tag, param, new ResultCallback(this));
    }

    /**
     * Turns the report outcome into a reply for the task's tag. Success sends SUCCESS with an
     * empty message. An error forwards its own code and message, then logs and traces them.
     */
    private static class ResultCallback implements LocationCallback {
      private final ReportTask task;

      ResultCallback(ReportTask task) {
        this.task = task;
      }

      @Override
      public void onSuccess(Map<String, Object> result) {
        Bundle respBundle =
            task.manager.buildBundle(FindErrorCode.SUCCESS.getCode(), "");
        task.manager.sendLocationResp(
            200, task.tag, respBundle);
      }

      @Override
      public void onError(FindWorkError error) {
        Bundle respBundle = task.manager.buildBundle(error.getErrCode(), error.getErrMsg());
        task.manager.sendLocationResp(
            200, task.tag, respBundle);
        String errMsg = "reportLocation error: " + error.getErrMsg();
        LogUtil2.logError("TelviDexManager", errMsg);
        TraceReporter.reportTrace(
            FindEventLogger.buildReqLocation(
                DateUtils.formatDateTime(task.startReqTime), task.key, errMsg));
      }
    }
  }

  /**
   * The messenger is removed under the lock and the send happens outside it, so the binder call
   * never holds the map. A second response for the same tag finds nothing and only logs a warning.
   */
  private void sendLocationResp(int respMsgId, String tag, @NonNull Bundle respBundle) {
    if (TextUtils.isEmpty(tag)) {
      LogUtil2.logWarn("TelviDexManager", "sendReportLocationResp tag is empty");
      return;
    }
    Messenger stored;
    synchronized (messengers) {
      stored = messengers.remove(tag);
    }
    sendMessengerResp(stored, respMsgId, respBundle);
  }

  /**
   * A RemoteException is logged and swallowed, so callers never learn that delivery failed.
   */
  private void sendMessengerResp(Messenger messenger, int respMsgId, @NonNull Bundle respBundle) {
    if (messenger == null) {
      LogUtil2.logWarn("TelviDexManager", "sendReportLocationResp messenger is null");
      return;
    }
    LogUtil2.logDebug(
        "TelviDexManager",
        "sendResp respMsgId:"
            + respMsgId
            + ", code:"
            + respBundle.getInt("Code")
            + ", errMsg:"
            + respBundle.getString("ErrMsg"));
    // Every caller here passes 200 as the what value. The Bundle carries the actual outcome.
    Message respMsg = Message.obtain(null, respMsgId);
    respMsg.setData(respBundle);
    try {
      messenger.send(respMsg);
    } catch (RemoteException e) {
      LogUtil2.logError("TelviDexManager", e.getMessage());
    }
  }

  /**
   * Converts the config's seconds to milliseconds, so 30 becomes 30 000, while 0 or a negative
   * value falls back to 60 000. A null config leaves the previous window in place. The log prints
   * the raw converted value, so a config of 0 logs 0 even though 60 000 applies.
   */
  private void updateConfig() {
    FindCloudConfigBean findConfig = FindCommonConfigStore.getInstance().getFindConfig();
    if (findConfig == null) {
      LogUtil2.logWarn("TelviDexManager", "updateConfig getFindConfig is null");
      return;
    }
    long configReqTime = findConfig.getSameLocReqTimeSec() * 1000L;
    sameLocReqTime = configReqTime > 0L ? configReqTime : (60 * 1000);
    LogUtil2.logDebug(
        "TelviDexManager", "updateConfig mSameLocReqTime:" + configReqTime);
  }
}
