/*
 * Wraps account-SDK agents behind IAccountDelegate and caches the account entity they return for
 * three minutes. A singleton holds the cache fields. getEntity chooses between the cache and a
 * fresh IPC read, and createAgent picks the agent class from the user-center package type and
 * version code. isLogin and ipcEntity both go through getEntity, except that versions below 300
 * never use the cache.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.agent.IAccountDelegate;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;

/**
 * find模块自己的缓存扩展，缓存3分钟
 */
public class CachedAccountDelegate implements IAccountDelegate {
    /**
     * Created lazily under the class lock in getInstance, so one instance is shared.
     */
    private static CachedAccountDelegate instance = null;
    /**
     * That is 180000 ms; an entry older than this is fetched again.
     */
    private static final long CACHE_TIME = 3 * 60 * 1000; // 3分钟缓存
    /**
     * -1 marks no cached entry; otherwise it holds the time the entry was stored.
     */
    private volatile long cacheTimeMillis = -1;
    private volatile IpcAccountEntity cachedEntity;
    /**
     * 0 means not yet read; it is loaded lazily from AccountHelper and reset by clearCache.
     */
    private int ucVersionCode;

    public static synchronized IAccountDelegate getInstance() {
        if (instance == null) {
            instance = new CachedAccountDelegate();
        }
        return instance;
    }

    private IAccountDelegate createAgent() {
        // Reads the version only when it is unset. The version is then matched against descending
        // thresholds, e.g. 80500 is below 81400 but at least 80100, so AccountAgentV80100 is
        // chosen.
        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(BaseApp.mContext);
        }
        IAccountDelegate agent;
        // Package type takes precedence over version: either package kind gets the adapter
        // regardless of ucVersionCode.
        if (AccountHelper.isNewAccountPackage(BaseApp.mContext) || AccountHelper.isOPSAccountPackage(BaseApp.mContext)) {
            // 新账户包或OPS包时，均使用Adapter
            agent = new AccountAgentAdapter();
        } else {
            int version = ucVersionCode;
            Log.i("userCenterIpc", "uc version is " + version);
            if (version >= 81400) {
                // 8_14_00 和 8_14_00以上的版本
                agent = new AccountAgentV81400Adapter();
            } else if (version >= 80100) {
                // 8_1 和 8_1以上，8_14_00以下
                agent = new AccountAgentV80100();
            } else if (version >= 70300) {
                // 7_3 和 7_3以上，8_1以下
                agent = new AccountAgentV70300Adapter();
            } else if (version >= 574) {
                // 5_74 和 5.74以上，7_3以下
                agent = new AccountAgentV574();
            } else if (version >= 420) {
                agent = new AccountAgentV420();
            } else if (version >= 331) {
                agent = new AccountAgentV331();
            } else if (version >= 320) {
                agent = new AccountAgentV320();
            } else if (version >= 300) {
                agent = new AccountAgentV300();
            } else {
                agent = new AccountAgentBefore300();
            }
        }
        return agent;
    }

    @Override
    public void clearCache() {
        // Resetting the version forces a fresh read on the next createAgent or isLogin call.
        ucVersionCode = 0;
        cacheTimeMillis = -1;
        cachedEntity = null;
        Log.i("userCenterIpc", "clean cache success");
    }

    @Override
    public IpcAccountEntity ipcEntity(@NonNull String packageName) {
        return getEntity(packageName);
    }

    @Override
    public boolean isLogin(@NonNull String packageName) {
        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(BaseApp.mContext);
        }
        // Below 300 the login check goes straight to the legacy agent, with no caching.
        if (ucVersionCode < 300) {
            // 3.0以下的版本
            return new AccountAgentBefore300().isLogin(packageName);
        } else {
            // 3.x以上走新IPC接口
            IpcAccountEntity ipcEntity = getEntity(packageName);
            // Counts as logged in only if an entity exists with both a non-empty account name and
            // a non-empty auth token.
            return ipcEntity != null && !TextUtils.isEmpty(ipcEntity.accountName)
                    && !TextUtils.isEmpty(ipcEntity.authToken);
        }
    }

    private IpcAccountEntity getEntity(@NonNull String packageName) {
        IpcAccountEntity entity;
        // Refetches when the version is below 300, nothing is cached, or more than CACHE_TIME has
        // passed; e.g. an entry stored 200000 ms ago exceeds 180000 and is reloaded. Because
        // ucVersionCode stays 0 until createAgent runs, a first call made through ipcEntity always
        // takes this branch.
        if (ucVersionCode < 300
                || cachedEntity == null || cacheTimeMillis == -1
                || (System.currentTimeMillis() - cacheTimeMillis) > CACHE_TIME) {
            Log.i("userCenterIpc", "get ipc remote data");
            // 1 版本低于3.0时
            // 2 无缓存时
            // 3 在缓存时间外时
            clearCache();
            entity = createAgent().ipcEntity(packageName);
            // A null result is not cached, so the next call tries the IPC again.
            if (entity != null) {
                cacheTimeMillis = System.currentTimeMillis();
                cachedEntity = entity;
            }
        } else {
            // 走缓存
            Log.i("userCenterIpc", "ipc data cache");
            // Each cache hit is reported as a statistic event.
            AcFindPhoneStatisticUtil.reportCodeMsg("-103_0003","get entity form cache");
            entity = cachedEntity;
        }
        return entity;
    }
}
