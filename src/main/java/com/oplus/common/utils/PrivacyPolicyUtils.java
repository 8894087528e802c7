/*
 * Reads and clears the privacy-policy state kept in the key-value store under the
 * privacy_policy_sp_key namespace. Per-user entries append the account id to their key, and the
 * shared config-version entries do not.
 */
package com.oplus.common.utils;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;
import app.prefs.KvUtil;
import find.provider.FindProviders;

/**
 * 处理隐私协议状态工具类
 */
public class PrivacyPolicyUtils {
    private static final String TAG = "PrivacyPolicyUtil";

    /**
     * 清空隐私协议状态
     */
    @WorkerThread
    public static void clearPrivacyPolicySp() {
        // Looks up the current account id; an empty or null result leaves all stored state
        // untouched.
        String userId = FindProviders
                .getAccountId(FindMyPhoneApplication.getAppContext());

        if (TextUtils.isEmpty(userId)) {
            LogUtil2.logError(TAG, "clearAllPrivacyPolicySP failed userid is null");
            return;
        }
        clearPrivacyPolicyState(userId);
    }

    /**
     * Removes the user's own entry, the two shared config-version entries and the user's
     * protection-law version, so the getters below fall back to their defaults.
     */
    public static void clearPrivacyPolicyState(String userId) {
        KvUtil.remove("privacy_policy_sp_key", "user" + userId, true);
        KvUtil.remove("privacy_policy_sp_key", "pref_common_config_version_key", true);
        KvUtil.remove("privacy_policy_sp_key", "pref_common_config_protocolversion_key", true);
        KvUtil.remove("privacy_policy_sp_key",
                "pref_protection_law_local_version_key" + userId, true);
    }

    /**
     * Returns 1 when no version has been stored for this user.
     */
    public static int getLocalProtectionLawVersion(String userId) {
        return KvUtil.getInt("privacy_policy_sp_key",
                "pref_protection_law_local_version_key" + userId, 1);
    }

    /**
     * Returns 102 when no protocol version has been stored.
     */
    public static int getProtocolVersion() {
        return KvUtil.getInt("privacy_policy_sp_key",
                "pref_common_config_protocolversion_key", 102);
    }

    public static void setLocalProtectionLawVersion(String userId, int val) {
        LogUtil2.logDebug(TAG, "setLocalProtectionLawVersion uid:" + userId + ", val:" + val);
        KvUtil.putInt("privacy_policy_sp_key",
                "pref_protection_law_local_version_key" + userId, val, true);
    }
}
