/*
 * Keeps the parsed cloud config as JSON in the Settings.System key "pref.find.commonconfig" and
 * caches the parsed bean in memory. saveSettings and clearSettings write the key on a background
 * thread through Scheduler2. readConfigFromSettings reads and parses it on the caller's thread.
 * The observer registered in the constructor re-reads the key on every change, so a write
 * refreshes cachedConfig shortly afterward. getFindConfig serves the cache first.
 */
package com.oplus.find.cloudconfig;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.FindMyPhoneApplication;
import com.platform.usercenter.tools.json.JsonUtil;

import find.log.LogUtil2;

import app.thread.Scheduler2;

public class FindCommonConfigStore {

    private static final String MOD_NAME = "FindCommonConfigManager";

    public ContentObserver observer;

    /**
     * Replaced on each successful readConfigFromSettings. A failed read leaves the previous value
     * in place.
     */
    public FindCloudConfigBean cachedConfig;

    public static volatile FindCommonConfigStore instance = null;

    public static FindCommonConfigStore getInstance() {
        if (instance == null) {
            synchronized (FindCommonConfigStore.class) {
                if (instance == null) {
                    instance = new FindCommonConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor registers the observer, so the first getInstance call starts watching the
     * setting.
     */
    public FindCommonConfigStore() {
        registerObserver();
    }

    /**
     * Writes an empty string rather than deleting the key, so the next read falls back to the
     * built-in default JSON. The observer triggers that read.
     */
    public void clearSettings() {
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean clearSettingsResult = Settings.System.putString(FindMyPhoneApplication.getInstance().getContentResolver(), "pref.find.commonconfig", "");
                    LogUtil2.logDebug(MOD_NAME, "clearSettings write result = "+ clearSettingsResult);
                } catch (Exception e) {
                    LogUtil2.logError(MOD_NAME, "clearSettings happen an  e = " + e);
                }
            }
        });
    }

    /**
     * Runs on the main looper, so every re-parse it triggers happens on the main thread.
     */
    public static class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Goes through the singleton so that the shared cachedConfig is updated.
            getInstance().readConfigFromSettings();
        }
    }

    public final FindCloudConfigBean readConfigFromSettings(){
        try {
            String string = Settings.System.getString(FindMyPhoneApplication.getInstance().getContentResolver(), "pref.find.commonconfig");
            // An empty or missing setting uses these defaults. The interval is given directly as
            // pelleTiaLocIntervalTimeMill (600000 ms, 10 minutes), the bean's field, not the
            // cloud's minute value.
            if (TextUtils.isEmpty(string)){
                 string = "{\n" +
                         "  \"findProcessCheckTimeMin\": 10,\n" +
                         "  \"bleFindEnable\": 1,\n" +
                         "  \"reqServerCloseBleFind\": 1,\n" + //是否需要向服务器申请powerOffFind
                         "  \"finderMaxTimesPerDay\": 1000,\n" + //每天最多连续寻找几次
                         "  \"notifyFindMaxTimesPerDay\": 10,\n" + //每天最多弹通知几次
                         "  \"sameLocReqTimeSec\": 60,\n" + //多长时间内不能再次上传经纬度
                         "  \"pelleTiaConfig\": {\n" +
                         "    \"networkDisconnectTimeSec\": 300,\n" +
                         "    \"bleBroadcastMode\": 1,\n" +
                         "    \"simAbsentTimeMin\": 10,\n" +
                         "    \"simAbsentExitTimeMin\": 2880,\n" +
                         "    \"detachedTimeMin\": 0\n" +
                         "  },\n" +
                         "  \"locExpireTimeSec\": 60,\n" + //定位有效时间
                         "  \"locIntervalTimeSec\": 4,\n" + //多长时间申请一次位置
                         "  \"uploadLocStrategy\": \"batch\",\n" + //批量还是立即上报
                         "  \"uploadLocStrategyBatch\": {\n" +
                         "    \"maxCount\": 5,\n" +
                         "    \"intervalTimeMin\": 10,\n" +
                         "    \"clearDataIntervalTimeMin\": 1440\n" +
                         "  },\n" +
                         "  \"pfdAdvertiseTimeMill\": 250,\n" + //PFind 的广播间隔
                         "  \"pfdKeyCount\": 7,\n" + //pfdKey的个数
                         "  \"isFirstLocReqTimeSec\": 3600,\n" + //是否第一次定位上传的时间间隔
                         "  \"pelleTiaLocIntervalTimeMill\": 600000,\n" + //多长时间申请一次位置
                         "  \"pelleTiaLocEnable\": true\n" + //定位开关
                         "}";
            }
            // Parsing the defaults also sets cachedConfig, so later getFindConfig calls return the
            // default bean without touching Settings.
            cachedConfig = JsonUtil.stringToClass(string, FindCloudConfigBean.class);
            return cachedConfig;
        } catch (Exception e) {
            LogUtil2.logError(MOD_NAME, "getFindCommonConfigToSettings happen an e = " + e);
            // When reading or parsing fails, null is returned and cachedConfig is left as it was.
            return null;
        }
    }

    /**
     * Returns null only when there is no cache and the read or parse fails.
     */
    @Nullable
    public FindCloudConfigBean getFindConfig() {
        //优先返回内存中缓存的
        if (cachedConfig != null) {
            return cachedConfig;
        } else {
            LogUtil2.logInfo(MOD_NAME, "getFindConfig get from settings");
            return readConfigFromSettings();
        }
    }

    public final void registerObserver() {
        observer = new SettingsObserver();
        FindMyPhoneApplication.getInstance().getContentResolver().registerContentObserver(Settings.System.getUriFor("pref.find.commonconfig"), false, observer);
    }

    /**
     * Returns before the write happens; callers see the new value only after the observer re-reads
     * it. If the first putString returns false, the write is repeated once, and the retry's result
     * is not checked.
     */
    public void saveSettings(final String jsonStr) {
        LogUtil2.logDebug(MOD_NAME, "saveFindCommonConfigToSettings jsonStr = " + jsonStr);
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = FindMyPhoneApplication.getInstance();
                    boolean writeResult = Settings.System.putString(context.getContentResolver(), "pref.find.commonconfig", jsonStr);
                    LogUtil2.logDebug(MOD_NAME, "saveFindCommonConfigToSettings write result = " + writeResult);
                    //写失败时重试一次
                    if (!writeResult) {
                        LogUtil2.logDebug(MOD_NAME, "saveFindCommonConfigToSettings write fail retry one time ");
                        Thread.sleep(150L);
                        Settings.System.putString(context.getContentResolver(), "pref.find.commonconfig", jsonStr);
                    }
                } catch (Exception e) {
                    LogUtil2.logError(MOD_NAME, "saveFindCommonConfigToSettings happen an  e = " + e);
                }
            }
        });
    }


}
