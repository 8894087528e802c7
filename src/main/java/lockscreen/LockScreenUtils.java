/*
 * Builds lock-screen credentials from a password string and uses them to set the device password,
 * verify a password and fetch a gatekeeper token. Each call picks one of two paths. When the
 * Android-14-or-later check holds, work goes through a new OplusLockPatternUtils instance with
 * LockscreenCredential values. Otherwise a Credential is built and handed to CredentialUtils; on
 * legacy builds it wraps the inner object of a LockscreenCredential, and on newer builds it comes
 * from Credential's own factories. Every public method catches any Exception, logs it and returns
 * null or false instead of throwing, so callers must read those values as failure.
 */
package lockscreen;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.oplus.os.OplusLockPatternUtils;
import com.oplus.wrapper.widget.LockscreenCredential;

import credential.Credential;
import credential.CredentialUtils;
import gatekeeper.GateKeeperUtils;
import app.util2.BuildVersionUtils;
import app.util2.ColorOsVersion;
import find.log.LogUtil2;

/**
 * The utils for lock screen
 */
public class LockScreenUtils {
    /**
     * 创建锁屏凭证
     *
     * @param password 密码
     * @return 凭据
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static LockscreenCredential createCredential(final @Nullable String password) {
        // A null or empty password maps to the "none" credential rather than a zero-length
        // password, so "" and null behave the same.
        try {
            return TextUtils.isEmpty(password)
                    ? LockscreenCredential.createNone()
                    : LockscreenCredential.createPassword(password);
        } catch (Exception ex) {
            LogUtil2.logError("LockUtils", "verifyCredential happen a exception e=" + ex);
            // Null covers a failing factory or a missing class at runtime; callers cannot tell
            // which from the return value.
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static Credential createCredentialCompat(final @Nullable String password) {
        try {
            Credential credentialCompat = null;
            // The legacy check picks how the Credential is made, not whether one is made; both
            // branches map null or empty input to a "none" credential.
            if (BuildVersionUtils.isLegacyVersion()) {
                if (TextUtils.isEmpty(password)) {
                    LockscreenCredential lockScreenCredential = LockscreenCredential.createNone();
                    credentialCompat = new Credential(lockScreenCredential.getLockscreenCredential());
                } else {
                    LockscreenCredential lockScreenCredential = LockscreenCredential.createPassword(password);
                    credentialCompat = new Credential(lockScreenCredential.getLockscreenCredential());
                }
            } else {
                credentialCompat = TextUtils.isEmpty(password)
                        ? Credential.none()
                        : Credential.fromPassword(password);
            }
            // Stays null only if no branch assigned it, which the branches above do not allow
            // unless a factory returns null.
            return credentialCompat;
        } catch (Exception ex) {
            LogUtil2.logError("LockUtils", "verifyCredential happen a exception e=" + ex);
            return null;
        }
    }

    /**
     * 获取门卫令牌
     *
     * @return 令牌
     */
    @Nullable
    public static byte[] getGateKeeperToken() {
        LogUtil2.logDebug("LockUtils", "getGateKeeperAuthToken call");
        try {
            // Uses the same version check as setPassword and verifyPassword, so token retrieval
            // and verification go through the same back end.
            if (ColorOsVersion.isAndroid14OrLater()) {
                return new OplusLockPatternUtils().getGateKeeperAuthToken();
            }
            return GateKeeperUtils.getAuthToken();
        } catch (Exception ex) {
            LogUtil2.logError("LockUtils", "getGateKeeperAuthToken happen a exception e=" + ex);
            return null;
        }
    }

    /**
     * 设置锁屏凭证
     *
     * @param newPassword 新密码
     * @param userId      用户 Id
     * @return 成功为 true；失败为 false
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean setPassword(final @NonNull String newPassword, final int userId) {
        boolean ret = false;
        LogUtil2.logDebug("LockUtils", "setLockCredential call");
        // An empty password is refused before any credential is built, so this method cannot clear
        // the lock; only the saved credential is ever "none".
        if (TextUtils.isEmpty(newPassword)) {
            LogUtil2.logError("LockUtils", "setLockCredential newPassword is null");
            return ret;
        }
        try {
            if (ColorOsVersion.isAndroid14OrLater()) {
                LockscreenCredential lockscreenCredential = LockscreenCredential
                        .createPassword(newPassword);
                // The current credential passed along is always "none", so the change is requested
                // as if no password were set yet.
                LockscreenCredential savedCredential = LockscreenCredential.createNone();
                OplusLockPatternUtils oplusLockPatternUtils = new OplusLockPatternUtils();
                LogUtil2.logDebug("LockUtils", "OS15 lockscreenCredential:"
                        + lockscreenCredential + " savedCredential:" + savedCredential);
                // Each null check returns false before the set call, so the back end never
                // receives a null credential.
                if (lockscreenCredential == null) {
                    LogUtil2.logError("LockUtils", "OS15 lockscreenCredential credential is null");
                    return ret;
                }
                if (savedCredential == null) {
                    LogUtil2.logError("LockUtils", "OS15 setLockCredential savedCredential is null");
                    return ret;
                }
                // The result is whatever setLockCredential reports; an exception thrown here
                // leaves ret false.
                ret = oplusLockPatternUtils.setLockCredential(lockscreenCredential, savedCredential, userId);
            } else {
                Credential credentialCompat = null;
                Credential savedCredential = null;
                // Same split as createCredentialCompat, with the new password wrapped and a "none"
                // value as the saved credential.
                if (BuildVersionUtils.isLegacyVersion()) {
                    LockscreenCredential lockscreenCredential = LockscreenCredential
                            .createPassword(newPassword);
                    LockscreenCredential saved = LockscreenCredential.createNone();
                    credentialCompat = new Credential(lockscreenCredential.getLockscreenCredential());
                    savedCredential = new Credential(saved.getLockscreenCredential());
                } else {
                    credentialCompat = Credential.fromPassword(newPassword);
                    savedCredential = Credential.none();
                }
                LogUtil2.logDebug("LockUtils", "credential:" + credentialCompat
                        + " savedCredential:" + savedCredential);
                if (credentialCompat == null) {
                    LogUtil2.logError("LockUtils", "setLockCredential credential is null");
                    return ret;
                }
                if (savedCredential == null) {
                    LogUtil2.logError("LockUtils", "setLockCredential savedCredential is null");
                    return ret;
                }
                // CredentialUtils receives the new and saved credentials plus the user id and
                // decides success.
                ret = CredentialUtils.setCredential(credentialCompat, savedCredential, userId);
            }
        } catch (Exception ex) {
            LogUtil2.logError("LockUtils", "setLockCredential happen a exception e=" + ex);
        }
        // Reached with false after an early null check, a thrown exception or a failed set call.
        return ret;
    }

    /**
     * 验证密码
     *
     * @param password  密码
     * @param challenge 挑战值
     * @param userId    用户 Id
     * @return 返回验证密码进行身份验证的令牌
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Nullable
    public static byte[] verifyPassword(final @Nullable String password, final long challenge, final int userId) {
        LogUtil2.logDebug("LockUtils", "verifyCredential call");
        try {
            if (ColorOsVersion.isAndroid14OrLater()) {
                // createCredential can return null, and that value is passed into verifyCredential
                // as is.
                LockscreenCredential credential = createCredential(password);
                return new OplusLockPatternUtils().verifyCredential(credential, (int) challenge, userId);
            }
            // On the other path the challenge and user id go to CredentialUtils with the
            // credential from createCredentialCompat, and its token is returned directly.
            return CredentialUtils.verifyCredential(createCredentialCompat(password), challenge, userId);
        } catch (Exception ex) {
            LogUtil2.logError("LockUtils", "verifyCredential happen a exception e=" + ex);
            return null;
        }
    }
}
