/*
 * Supplies the phone-finding configuration, fetching it from a server at most once per local
 * calendar day and otherwise serving a cached copy. getFindPhoneConfig needs a network connection.
 * fetchNewConfig sends RPMB data and a key version, and writes the reply to a file only when its
 * version is newer than the one kept in KvUtil. loadFindPhoneConfig fills the shared volatile
 * config field from that file, or else from the default. The key version tries FindRpmbApi, then
 * the loaded config's public key, then the value "0".
 */
package config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oplus.find.instruct.dto.FindPhoneConfig;
import com.coloros.findmyphone.config.api.config.IFindConfigProvider;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import java.util.Calendar;

import app.findphone.rpmb.FindSwitchConfigRequest;

import app.prefs.KvUtil;

import app.result.Result2;

import brand.BrandConfig;

import configfile.ConfigFileStore;

import app.debugenv.DebugEnvUtil;

import find.log.LogUtil2;

import app.util2.NetworkUtil;

@Route(path = "/find/config")
public class FindConfigManager implements IFindConfigProvider {
    private static final String TAG = "FindConfigManager";

    public volatile FindPhoneConfig config = null;
    public final ConfigFileStore configFileStore = new ConfigFileStore();

    @Override
    @WorkerThread
    public FindPhoneConfig getFindPhoneConfig(Context context, boolean checkIfUpdatedToday, boolean ignorePuppetFirstCheck) {
        // With no network this returns null even when a config is already cached, and the cached
        // field is left unchanged.
        if (!NetworkUtil.isNetworkConnected(context)) {
            LogUtil2.logWarn(TAG, "selfUpdateConfigFromServer, no net work");
            return null;
        }

        // 每天只更新一次
        if (checkIfUpdatedToday && !isConfigUpdateDue()) {
            // Returns the cached field, loading it from the file or the default when nothing was
            // loaded or fetched before.
            LogUtil2.logDebug(TAG, "selfUpdateConfigFromServer, already update today, return!");
            return loadFindPhoneConfig(context);
        }
        // The fetch result replaces the field even when it is null, so after a failed fetch the
        // next loadFindPhoneConfig reads the file or the default again.
        config = fetchNewConfig(context, ignorePuppetFirstCheck);
        return config;
    }

    public final String getDefaultRsaVersion() {
        DebugEnvUtil.isDebugEnv();
        return "0";
    }

    public final String getFindPhoneRsaVersion(Context context) {
        String rsaVersion;
        try {
            // Any exception in this chain, such as a missing public key, turns into an empty
            // string and so into the default version.
            rsaVersion = loadFindPhoneConfig(context).getPublicKey().getVersion();
        } catch (Exception e) {
            LogUtil2.logDebug(TAG, "getFindPhoneRSAVersion, excepiton e = " + e);
            rsaVersion = "";
        }
        if (TextUtils.isEmpty(rsaVersion)) {
            LogUtil2.logWarn(TAG, "can not get newest RSA version, use default version!");
            rsaVersion = getDefaultRsaVersion();
        }
        return rsaVersion;
    }

    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH in the default time zone. The
     * update is due when any of them differs. A stored 0 (never updated) falls in 1970, so it is
     * always due. A stored 23:59 yesterday against 00:01 today is due, although only two minutes
     * have passed.
     */
    public final boolean isConfigUpdateDue() {
        long lastUpdateDate = KvUtil.getLong("", "pref.self.update.findphone.config.date", 0L);

        Calendar saveCalendar = Calendar.getInstance();
        saveCalendar.setTimeInMillis(lastUpdateDate);

        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTimeInMillis(System.currentTimeMillis());

        return !((saveCalendar.get(1) == currCalendar.get(1)) && (saveCalendar.get(2) == currCalendar.get(2)) && (saveCalendar.get(5) == currCalendar.get(5)));
    }

    /**
     * Synchronized so that concurrent fetches don't interleave the version read, the file write
     * and the version store. Returns null when the RPMB read or the server request fails. Returns
     * the loaded config when the server copy is not newer, and the cached field when it cannot
     * be written.
     */
    public final synchronized FindPhoneConfig fetchNewConfig(Context context, boolean ignorePuppetFirstCheck) {
        LogUtil2.logDebug(TAG, "request getNewConfigAndUpdate");
        // The value sent as the request's version is the key version returned by getConfigJson,
        // not a config version.
        String configVersion = getConfigJson(context);

        // 1. 调rpmb接口, 获取rpmb数据
        Result2<String> rpmbDataResult = FindRpmbApi.getRpmbConfig(context, ignorePuppetFirstCheck);
        // An RPMB failure returns before the update date is stored, so the next call with the
        // daily check still fetches.
        if (Result2.isFailure(rpmbDataResult)) {
            LogUtil2.logError(TAG, "request getNewConfigAndUpdate: getRpmbConfig failed: " + rpmbDataResult.getMessage());
            return null;
        }
        String rpmbData = rpmbDataResult.getData();

        // 2. 请求服务端配置
        FindSwitchConfigRequest request = new FindSwitchConfigRequest();
        FindPhoneConfig config = request.fetchConfig(context, BrandConfig.INSTANCE.getBrandKey(), rpmbData, configVersion);

        // 3. 服务端配置为空则返回
        if (config == null) {
            LogUtil2.logWarn(TAG, "selfUpdateConfigFromServer, config == null");
            return null;
        }

        // 4. 最新配置文件不是最新的， 则直接返回
        long savedServerConfigVersion = KvUtil.getLong("", "pref.server.findphone.config.version", 0L);
        // The date is stored once the server has returned a config and before the version
        // comparison, so a reply that is not newer still counts as today's update.
        KvUtil.putLong("", "pref.self.update.findphone.config.date", System.currentTimeMillis(), true);
        LogUtil2.logInfo(TAG, "selfUpdateConfigFromServer, config.version = " + config.getVersion() + ", savedServerConfigVersion = " + savedServerConfigVersion);
        // For example, with saved version 12, a server version of 12 returns the loaded copy and
        // leaves the file alone, while 13 is written and stored.
        if (config.getVersion() <= savedServerConfigVersion) {
            return loadFindPhoneConfig(context);
        }

        // 5. 服务端配置是最新的， 则写入配置文件
        boolean writeResult = this.configFileStore.writeConfig(context, config);

        // 6. 写入成功，更新config version
        if (!writeResult) {
            LogUtil2.logWarn(TAG, "selfUpdateConfigFromServer, writeJsonStringToFile fail, writeResult = " + writeResult);
            // The stored version is not advanced, so the next fetch tries to write the same server
            // version again. The returned field may be null if nothing was loaded yet.
            return this.config;
        }
        KvUtil.putLong("", "pref.server.findphone.config.version", config.getVersion(), true);
        // This sets no field itself. getFindPhoneConfig assigns the result, so a direct call to
        // this method leaves the old cached value in place.
        return config;
    }

    @Override
    public synchronized FindPhoneConfig loadFindPhoneConfig(Context context) {
        // The first non-null value stays cached until getFindPhoneConfig replaces it.
        if (this.config != null) {
            return this.config;
        }

        // 先从data目录读数据
        this.config = this.configFileStore.readConfig(context);

        // data目录没有读到，使用默认配置
        if (this.config == null) {
            LogUtil2.logDebug(TAG, "getNewestFindPhoneConfig, can not get info from data file, need get default info");
            this.config = this.configFileStore.getDefaultConfig();
        }
        return this.config;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String getConfigJson(Context context) {
        Result2<String> rsaResult = FindRpmbApi.getRsaVersion(context);
        if (Result2.isFailure(rsaResult)) {
            LogUtil2.logError(TAG, "getPublicKeyVersion: getRsaVersion failed: " + rsaResult.getMessage());
            // Falls back to the config's key version when FindRpmbApi fails, and below also when
            // it returns an empty string.
            return getFindPhoneRsaVersion(context);
        }
        String rsaVersion = rsaResult.getData();
        if (!TextUtils.isEmpty(rsaVersion)) {
            return rsaVersion;
        }
        return getFindPhoneRsaVersion(context);
    }

    @Override
    public String getConfigUrl(Context context) {
        return this.configFileStore.getConfigUrl(context);
    }
}
