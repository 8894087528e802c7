package keyguard;

import android.content.Context;

import app.prefs.KvUtil;
import dordevan.DordeVanWrapper;
import find.log.LogUtil2;
import lockscreen.LockScreenUtils;

/**
 * Lock-screen side of lost mode: the owner's phone number shown on the lock screen, the lock
 * password that a lost-mode instruction sets (through the system's lock settings,
 * lockscreen.LockScreenUtils) and its copy in secure storage (dordevan.DordeVanWrapper), and the
 * clearing of the lock-dead state.
 */
public final class KeyguardUtil {

    private static final String TAG = "KeyguardUtil";
    private static final String KEY_PHONE_NUMBER = "key_lost_owner_phone_number";
    private static final String KEY_LOCK_INFO = "key_lost_lock_info";

    private KeyguardUtil() {
    }

    public static void savePhoneNumber(String phoneNumber) {
        KvUtil.putString(KEY_PHONE_NUMBER, phoneNumber == null ? "" : phoneNumber);
    }

    public static String getPhoneNumber() {
        return KvUtil.getString(KEY_PHONE_NUMBER, "");
    }

    /**
     * Keeps the lock info of the current lost mode; null clears it with the owner's number.
     */
    public static void saveLockInfo(String lockInfo) {
        if (lockInfo == null) {
            KvUtil.remove(KEY_LOCK_INFO);
            KvUtil.remove(KEY_PHONE_NUMBER);
        } else {
            KvUtil.putString(KEY_LOCK_INFO, lockInfo);
        }
    }

    /**
     * Reads the gatekeeper token once, so the lock-settings service is bound before a password is
     * set.
     */
    public static void prepareLockCredential(Context context) {
        byte[] token = LockScreenUtils.getGateKeeperToken();
        LogUtil2.logDebug(TAG, "prepareLockCredential token present:" + (token != null && token.length > 0));
    }

    /**
     * Android P-Q: the password goes through the reserve provider, which checks the old password.
     */
    public static boolean verifyAndSetPassword(Context context, String oldPassword, String newPassword) {
        return DordeVanWrapper.verifyAndSavePwdInRpmbOldScene(context, oldPassword, newPassword);
    }

    public static boolean setLockCredential(String password, int userId) {
        return LockScreenUtils.setPassword(password, userId);
    }

    public static byte[] getCredentialBytes(String password, long challenge, int userId) {
        return LockScreenUtils.verifyPassword(password, challenge, userId);
    }

    /**
     * Stores the new lock password in secure storage, proved by the token the system gave for it.
     */
    public static boolean applyCredential(byte[] credential, String password, Context context) {
        return DordeVanWrapper.verifyAndSavePwdInRpmb(credential, password, context);
    }

    /**
     * Clears the lock-dead state in secure storage with the system's gatekeeper token; true when
     * it is clear.
     */
    public static boolean isLockDeadStateClear(Context context) {
        byte[] token = LockScreenUtils.getGateKeeperToken();
        if (token == null || token.length == 0) {
            LogUtil2.logWarn(TAG, "isLockDeadStateClear: no gatekeeper token");
            return false;
        }
        return DordeVanWrapper.clearLockDeadByKeyguardToken(context, token);
    }
}
