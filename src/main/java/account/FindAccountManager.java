/*
 * Implements IAccountProvider, registered under the route "/find_account/account", on top of
 * AccountAgent for sign-in, login state and tokens and AccountVerifyAgent for verification flows.
 * Most read queries first check isAgreeCta and return an empty, null, false or zero result until
 * it is agreed. The asynchronous sign-in calls are wrapped, and getAccountId and getSignInAccount
 * block on their callbacks with timeouts. The three verification entry points check requestCode
 * and context, fetch a token, build a VerifyBusinessParamConfig whose credentials and scene id
 * depend on BuildType, and start verification through an AccountVerifyHandler. The cached ssoid
 * and package name and the key-value entries are the state shared between calls.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.api.AccountChangeResult;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.platform.usercenter.env.AccountEnvSwitch;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessExtraParams;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.opensdk.AccountVerifyAgent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activity.ActivityStackManager;
import app.util2.AppUtils;
import app.util2.BuildType;
import app.util2.Md5Util;
import app.util2.ToastUtil;
import find.log.LogUtil2;
import app.prefs.KvUtil;
import find.provider.FindProviders;
import app.account.AccountPackages;
import account.verify.AccountVerifyHandler;

/**
 * <p>
 * 账号操作管理类
 */

@Route(path = "/find_account/account")
public final class FindAccountManager implements IAccountProvider {

    private static final String TAG = "AccountUtil";

    /**
     * Cache filled by getUserName with the first installed package it finds; once it is non-empty,
     * later calls return it without querying PackageManager.
     */
    public String userCenterPackName;

    /** 账号token哈希的存储KEY */
    private static final String KEY_LAST_ACCOUNT_TOKEN_HASH = "key_last_account_token_hash";

    /** 帐号状态的存储KEY前缀 */
    private static final String KEY_ACCOUNT_STATUS = "key_account_status_";

    /**
     * Cached ssoid from getOpenId. refreshAccountState sets it to null, which TextUtils.isEmpty
     * treats like empty, so the next getOpenId call fetches it again.
     */
    public String userId = "";

    public FindAccountManager() {
        LogUtil2.logDebug(TAG, "FindAccountManager create");
    }

    /**
     * Keeps no state here; every other method takes the Context it needs per call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isAccountValid(String accountName) {
        // Only the first 64 characters are examined, and the name is valid when something other
        // than '0' remains. For example, "000" becomes "" and is invalid, while "0a0" becomes "a"
        // and is valid. Null or empty input is invalid.
        boolean isAccountValid = false;
        if (!TextUtils.isEmpty(accountName)) {
            if (accountName.length() > 64) {
                accountName = accountName.substring(0, 64);
            }
            accountName = accountName.replace("0", "");
            if (!TextUtils.isEmpty(accountName)) {
                isAccountValid = true;
            }
        }
        LogUtil2.logDebug(TAG, "isAccountInvalid() isWellFormed =" + isAccountValid);
        return isAccountValid;
    }

    /**
     * Makes the asynchronous signIn blocking: the callback puts the ssoid, or null, into a
     * ResultHolder, and the caller waits with a 5 second limit. Any exception on the way,
     * including one from the wait, returns null. Unlike getOpenId, this path does not check CTA.
     */
    @Override
    public String getAccountId(Context context) {
        try {
            ResultHolder<String> mQueue = new ResultHolder<>();
            signIn(context, signInAccount -> deliverSsoid(mQueue, signInAccount));
            return mQueue.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "getMessageUserId() e: " + e);
            return null;
        }
    }

    public static void deliverSsoid(ResultHolder<String> mQueue, SignInAccount signInAccount) {
        // A null account or a null userInfo delivers null, so the holder receives a value whenever
        // the callback fires.
        mQueue.set(signInAccount != null && signInAccount.userInfo != null ? signInAccount.userInfo.ssoid : null);
    }

    @Override
    public String getOpenId(Context context) {
        // A cached id is returned before the CTA check. Only a fetch from the SDK requires
        // agreement.
        if (!TextUtils.isEmpty(userId)) {
            LogUtil2.logDebug(TAG, "getUserIDByEntity no empty");
            return userId;
        } else {
            if (!isAgreeCta()) {
                LogUtil2.logWarn(TAG, "call getUserIDByEntity before agree cta");
                return null;
            }
            try {
                // If getAccountEntity returns null, reading ssoid throws, and the catch below
                // turns that into a null result without caching anything.
                AccountEntity accountEntity = AccountAgent.getAccountEntity(context, "");
                userId = accountEntity.ssoid;
                LogUtil2.logDebug(TAG, "getUserIDByEntity remote userId :" + userId);
                return accountEntity.ssoid;
            } catch (Exception e) {
                LogUtil2.logWarn(TAG, "getUserIDByEntity() accountEntity==null: " + e);
            }
        }
        return null;
    }

    @Override
    public void signIn(Context context, @NonNull final SignInCallback callback) {
        LogUtil2.logDebug(TAG, "call getAccountInfo()");
        // Only onReqFinish reaches the caller, and it may pass a null account. The start and
        // loading stages are logged only.
        AccountAgent.getSignInAccount(context, "YOUR_ACCOUNT_APP_CODE", new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
                LogUtil2.logDebug(TAG, "getAccountInfo() onReqStart");
            }

            @Override
            public void onReqLoading() {
                LogUtil2.logDebug(TAG, "getAccountInfo() onReqLoading");
            }

            @Override
            public void onReqFinish(SignInAccount signInAccount) {
                callback.onSignInSuccess(signInAccount);
            }
        });
    }

    @Override
    public boolean isLogin(Context appContext) {
        // Returns false without querying the SDK until CTA is agreed.
        if (!isAgreeCta()) {
            LogUtil2.logWarn(TAG, "call isLogin before agree cta");
            return false;
        }
        return AccountAgent.isLogin(appContext, "YOUR_ACCOUNT_APP_CODE");
    }

    @Override
    public SignInAccount getSignInAccount(Context context) {
        // A one-element array lets the anonymous callback write the result, because captured
        // locals must be effectively final.
        final SignInAccount[] signInAccounts = {null};
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            LogUtil2.logDebug(TAG, "call getAccountInfoBlock() start");
            AccountAgent.getSignInAccount(context, "YOUR_ACCOUNT_APP_CODE", new AccountNameTask.onReqAccountCallback<SignInAccount>() {
                @Override
                public void onReqStart() {
                    LogUtil2.logDebug(TAG, "getAccountInfoBlock() onReqStart");
                }

                @Override
                public void onReqLoading() {
                    LogUtil2.logDebug(TAG, "getAccountInfoBlock() onReqLoading");
                }

                @Override
                public void onReqFinish(SignInAccount signInAccount) {
                    LogUtil2.logDebug(TAG, "getAccountInfoBlock() onReqFinish");
                    signInAccounts[0] = signInAccount;
                    latch.countDown();
                }
            });
            // The boolean from await is ignored. After a timeout or interruption the method
            // returns whatever the slot holds, which is null if onReqFinish has not run yet.
            latch.await(10L, TimeUnit.SECONDS);
            LogUtil2.logDebug(TAG, "getAccountInfoBlock() get result=" + signInAccounts[0]);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getAccountInfoBlock() e: " + e);
        }
        return signInAccounts[0];
    }

    /**
     * 获取是否CTA
     *
     * @return CTA
     */
    public final boolean isAgreeCta() {
        // Reads agreement through the application context, not the caller's context. isLogin,
        // getOpenId, getAccountToken, getAccountResult, getUserName and getLastLoginTime gate on
        // this value.
        boolean isAgree = FindProviders.isCtaAgreed(AppUtils.getAppContext());
        LogUtil2.logDebug(TAG, "isAgreeCta cta=" + isAgree);
        return isAgree;
    }

    @Override
    public String getAccountToken(Context appContext) {
        if (!isAgreeCta()) {
            LogUtil2.logWarn(TAG, "call getAccountToken before agree cta");
            return "";
        }
        // Returns "" before CTA agreement or on an exception. If the first getToken call returns
        // empty, the method asks once more and returns whatever that second call yields.
        String token = "";
        try {
            token = AccountAgent.getToken(appContext, "YOUR_ACCOUNT_APP_CODE");
            if (TextUtils.isEmpty(token)) {
                token = AccountAgent.getToken(appContext, "YOUR_ACCOUNT_APP_CODE");
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getAccountToken e: " + e);
        }
        return token;
    }

    @Override
    public AccountResult getAccountResult(Context context) {
        // Returns null for a null context, before CTA agreement, or when the SDK call throws.
        AccountResult result = null;
        if (context == null) {
            LogUtil2.logWarn(TAG, "getAccountResult, context is null.");
            return null;
        }
        if (!isAgreeCta()) {
            LogUtil2.logWarn(TAG, "call getUserCenterVersion before agree cta");
            return null;
        }
        try {
            result = AccountAgent.getAccountResult(context, "YOUR_ACCOUNT_APP_CODE");
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getAccountResult e: " + e);
        }
        return result;
    }


    @Override
    public String getUserName(Context context) {
        if (context == null) {
            return "";
        }

        if (!isAgreeCta()) {
            LogUtil2.logWarn(TAG, "call getUserCenterPackName before agree cta");
            return "";
        }

        // Returns a package name, not a user name. Candidates are tried in
        // AccountPackages.packageNames order, and the first installed one is cached and returned.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pInfo;
        // The scan runs only while nothing is cached. A null PackageManager falls into the else
        // branch, which returns the cache or the fallback.
        if (packageManager != null && TextUtils.isEmpty(userCenterPackName)) {
            for (String pkgName : AccountPackages.packageNames) {
                try {
                    pInfo = packageManager.getPackageInfo(pkgName, 0);
                    if (pInfo != null) {
                        userCenterPackName = pInfo.packageName;
                        LogUtil2.logInfo(TAG, "getUserCenterPackName packageName=" + userCenterPackName);
                        return userCenterPackName;
                    }
                } catch (Exception e) {
                    LogUtil2.logInfo(TAG, "getUserCenterPackName info fail e=" + e);
                }
            }
        } else {
            if (!TextUtils.isEmpty(userCenterPackName)) {
                LogUtil2.logDebug(TAG, "getUserCenterPackName packageName from cache=" + userCenterPackName);
                return userCenterPackName;
            }
            LogUtil2.logDebug(TAG, "getUserCenterPackName else");
        }
        // The fallback is not written to the cache, so the next call scans the candidates again.
        return "com.heytap.usercenter";
    }

    /**
     * 开始账号验证，未登录时先请求登录
     *
     * @param context        上下文
     * @param isRelease      是否一次验证
     * @param needConfirm    未使用
     * @param requestCode    业务
     * @param verifyCallback verify回调
     */
    @UiThread
    @Override
    public void bindAccount(Context context, boolean isRelease, boolean needConfirm, String requestCode, final VerifyCallback verifyCallback) {

        // needConfirm is never read. isRelease is passed on as the one-verify flag, not as the
        // build environment.
        LogUtil2.logWarn(TAG, "startOperateVerify");
        if (TextUtils.isEmpty(requestCode)) {
            LogUtil2.logWarn(TAG, "request code is empty, can not verify, return!");
            notifyVerifyError(verifyCallback, String.valueOf(FindResult.ERROR_ACCOUNT.getErrCode()), "request code is empty, can not verify, return!");
            return;
        }
        if (context == null) {
            LogUtil2.logWarn(TAG, "startOperateVerify, context is null.return it.");
            notifyVerifyError(verifyCallback, String.valueOf(FindResult.ERROR_ACCOUNT.getErrCode()), "startOperateVerify, context is null.return it.");
            return;
        }
        boolean login = AccountAgent.isLogin(context, "YOUR_ACCOUNT_APP_CODE");
        // When the user is not logged in, only a sign-in request is made, and its result is
        // toasted on failure. Verification does not start and verifyCallback is not invoked, so
        // starting it takes another bindAccount call after login.
        if (!login) {
            requestSignIn(context, signInAccount -> showLoginResultMessage(context, signInAccount));
            return;
        }

        LogUtil2.logDebug(TAG, "startOperateVerify");
        String token = AccountAgent.getToken(context, "YOUR_ACCOUNT_APP_CODE");
        // With isRelease true, the scene id is the one-verify id whatever requestCode is. The
        // credentials still follow BuildType.
        VerifyBusinessParamConfig verifyBusinessParamConfig = getVerifyBusinessParamConfig(isRelease, requestCode, token);
        AccountVerifyHandler handler = new AccountVerifyHandler(context);

        // The handler receives the caller's callback and request code before it is handed to the
        // SDK as the result handler.
        handler.begin(verifyCallback, requestCode);
        VerifyBusinessExtraParams extraParams = new VerifyBusinessExtraParams();
        extraParams.deviceId = getDeviceId(context);
        extraParams.defaultToDeviceProtectedStorage = true;
        // Prefers the top activity on the stack as the launch context and falls back to the given
        // context when there is none.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        AccountVerifyAgent.startOperateVerify(activity != null ? activity : context, verifyBusinessParamConfig, handler, false, extraParams);

    }

    public final String getDeviceId(Context context) {
        return FindProviders.getDeviceId3(context);
    }

    @Override
    public void refreshAccountState() {
        LogUtil2.logDebug(TAG, "clearUserId");
        // Clears only the cached ssoid. The package-name cache and the key-value entries stay as
        // they are.
        userId = null;
    }

    /**
     * Follows the same sequence as bindAccount but has no login check, so a token is requested
     * even when no account is signed in.
     */
    @UiThread
    @Override
    public void unbindAccount(Context context, boolean isRelease, String requestCode, final VerifyCallback verifyCallback) {
        LogUtil2.logWarn(TAG, "startOperateVerifyStep2");
        if (TextUtils.isEmpty(requestCode)) {
            LogUtil2.logWarn(TAG, "startOperateVerifyStep2 request code is empty, can not verify, return!");
            notifyVerifyError(verifyCallback, String.valueOf(FindResult.ERROR_ACCOUNT.getErrCode()), "startOperateVerifyStep2 request code is empty, can not verify, return!");
            return;
        }
        if (context == null) {
            LogUtil2.logWarn(TAG, "startOperateVerifyStep2, context is null.return it.");
            notifyVerifyError(verifyCallback, String.valueOf(FindResult.ERROR_ACCOUNT.getErrCode()), "startOperateVerifyStep2, context is null.return it.");
            return;
        }

        LogUtil2.logDebug(TAG, "startOperateVerifyStep2");
        String token = AccountAgent.getToken(context, "YOUR_ACCOUNT_APP_CODE");
        VerifyBusinessParamConfig verifyBusinessParamConfig = getVerifyBusinessParamConfig(isRelease, requestCode, token);

        // Create an instance of the callback handling class
        AccountVerifyHandler handler = new AccountVerifyHandler(context);

        handler.begin(verifyCallback, requestCode);
        VerifyBusinessExtraParams extraParams = new VerifyBusinessExtraParams();
        extraParams.deviceId = getDeviceId(context);
        extraParams.defaultToDeviceProtectedStorage = true;
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        AccountVerifyAgent.startOperateVerify(activity != null ? activity : context, verifyBusinessParamConfig, handler, false, extraParams);

    }

    /**
     * 查询sceneId主要是两种环境，正式环境和测试环境
     *
     * @param isProductOrPre 是否release
     * @param sceneCode      场景id
     * @param isOneVerify  是否需要verify步骤
     * @return String sceneCode对应
     */
    public final String selectSceneId(boolean isProductOrPre, String sceneCode, boolean isOneVerify) {
        // The first flag picks the release or the test table, and the second is passed through as
        // the one-verify override.
        return isProductOrPre ? getReleaseSceneId(sceneCode, isOneVerify) : getTestSceneId(sceneCode, isOneVerify);
    }

    /**
     * 测试场景id
     *
     * @param sceneCode sceneCode
     * @param isOneVerify 一次验证或二次校验
     * @return String sceneCode相应
     */
    public final String getTestSceneId(String sceneCode, boolean isOneVerify) {
        // The one-verify flag wins over any scene code. Otherwise codes match exactly:
        // "1004"/"1005" share an id, and so do "10041"/"10051". Null or unmatched codes, such as
        // "2000", get the last id. For example, ("1006", false) gives its own id, but ("1006",
        // true) gives the one-verify id.
        if (isOneVerify) {
            return "5e0fd39ab7c14b3eb782ee4fd38d6d19";
        } else if ("1003".equals(sceneCode)) {
            return "1bc869dea7744c05bf227b084ee023a5";
        } else if ("10031".equals(sceneCode)) {
            return "b0203c62ab9a4ce0883316d32fba6709";
        } else if ("1004".equals(sceneCode) || "1005".equals(sceneCode)) {
            return "5d9df47bd7a14f07a350930e9a4bd4e9";
        } else if ("10041".equals(sceneCode) || "10051".equals(sceneCode)) {
            return "bb75795c734d4650ae28fcbc52e8a841";
        } else if ("1006".equals(sceneCode)) {
            return "eef0a06676794560bcb00ecffcd43b11";
        } else {
            return "80b0c3783e4b42bab8804c56d831d45b";
        }
    }

    /**
     * 正式场景id
     *
     * @param sceneCode  sceneCode
     * @param isOneVerify 一次验证或二次校验
     * @return String sceneCode相应
     */
    public final String getReleaseSceneId(String sceneCode, boolean isOneVerify) {
        // Mirrors the test table branch for branch with its own ids, so adding or changing a scene
        // code means editing both methods.
        if (isOneVerify) {
            return "0c5d20c68b6c458981b92709efd3b069";
        } else if ("1003".equals(sceneCode)) {
            return "474fef8586fb40b9a25a2e808f512b65";
        } else if ("10031".equals(sceneCode)) {
            return "c77eb56531a4402eb8272fdf5b7dccd6";
        } else if ("1004".equals(sceneCode) || "1005".equals(sceneCode)) {
            return "27808d332a844c0d9a8add1cb6e6d564";
        } else if ("10041".equals(sceneCode) || "10051".equals(sceneCode)) {
            return "2ad09806f5e74efcb11f54da877850ae";
        } else if ("1006".equals(sceneCode)) {
            return "8a0c75e27872406da401aff8adc3b6e8";
        } else {
            return "ba3db3a887b84a15baabc92219d12ec3";
        }
    }

    @Override
    public void saveAccountInfo(String accountName, String json) {
        if (TextUtils.isEmpty(accountName)) {
            LogUtil2.logWarn(TAG, "set account name is empty");
            return;
        }
        // The key is the MD5 of the account name. An empty name or an empty digest stores nothing.
        // getAccountInfoByKey reads back the same key.
        String accountKey = Md5Util.md5(accountName);
        if (TextUtils.isEmpty(accountKey)) {
            return;
        }
        KvUtil.putString("", accountKey, json, true);
    }

    @Override
    public String getAccountInfoByKey(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return "";
        }
        String accountKey = Md5Util.md5(accountName);
        if (TextUtils.isEmpty(accountKey)) {
            return "";
        }
        // Returns "" when the name is empty, when the digest is empty, or when nothing was saved
        // under that key.
        return KvUtil.getString("", accountKey, "");
    }

    @Override
    public void clearAccountCache() {
        // Only switches the environment with fixed arguments. userId, the package cache and the
        // stored entries are not touched.
        AccountEnvSwitch.setEnv(1, 1, false, false);
    }

    @Override
    public String getAccountSecret(String findPwd, boolean needVerifyProcess) {
        // Returns a scene id, not a stored secret: findPwd serves as the scene code,
        // needVerifyProcess selects the one-verify id, and the table follows BuildType.
        return selectSceneId(BuildType.isProductOrPre(), findPwd, needVerifyProcess);
    }

    @Override
    public void requestSignIn(Context context, final SignInResultCallback callback) {
        // This default account is what the callback receives on the null-context and
        // synchronous-exception paths. On the null-context path it carries no result code.
        SignInAccount signInAccount = new SignInAccount();
        if (context == null) {
            LogUtil2.logWarn(TAG, "startReqAccount, context is null.return it.");
            if (callback != null) {
                callback.onSignInResult(signInAccount);
            }
            return;
        }
        try {
            AccountAgent.reqSignInAccount(context, "YOUR_ACCOUNT_APP_CODE", new AccountNameTask.onReqAccountCallback<SignInAccount>() {
                @Override
                public void onReqStart() {
                    LogUtil2.logDebug(TAG, "startReqAccount onReqStart");
                }

                @Override
                public void onReqLoading() {
                    LogUtil2.logDebug(TAG, "startReqAccount onReqLoading");
                }

                @Override
                public void onReqFinish(SignInAccount signInAccount) {
                    // A null result is replaced by an account with isLogin false and a specific
                    // error code, so callers on this path never see null.
                    if (signInAccount == null) {
                        LogUtil2.logError(TAG, "startReqAccount reqSignInAccount return null");
                        signInAccount = new SignInAccount();
                        signInAccount.isLogin = false;
                        signInAccount.resultCode = String.valueOf(FindResult.ERROR_ACCOUNT_LOGIN_RESULT_IS_NULL.getSubErrCode());
                        signInAccount.resultMsg = "startReqAccount reqSignInAccount return null";
                    }
                    LogUtil2.logDebug(TAG, "startReqAccount onReqFinish:" + signInAccount);
                    if (callback != null) {
                        callback.onSignInResult(signInAccount);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil2.logException(TAG, e);
            // A synchronous failure reuses the default account from above and sets an exception
            // error code and the exception message. isLogin keeps its default.
            signInAccount.resultCode = String.valueOf(FindResult.ERROR_ACCOUNT_CALL_LOGIN_EXCEPTION.getSubErrCode());
            signInAccount.resultMsg = e.getMessage();
            if (callback != null) {
                callback.onSignInResult(signInAccount);
            }
        }
    }

    @Override
    public String getAccountName(Context context) {
        // Returns "" whenever getAccountResult gives null: for a null context, before CTA
        // agreement, or after an SDK error.
        AccountResult result = getAccountResult(context);
        if (result != null) {
            return result.getAccountName();
        }
        return "";
    }

    @Override
    public AccountChangeResult getAccountChangeResult(Context context) {
        try {
            // -1 here means the system setting could not be read.
            int currentToken = getAccountTokenHash(context);
            // -1 is the default returned when no hash has been stored yet.
            int lastToken = KvUtil.getInt(KEY_LAST_ACCOUNT_TOKEN_HASH, -1);
            LogUtil2.logDebug(TAG, "isChange: currentTokenHash=" + currentToken + ", lastTokenHash=" + lastToken);
            // lastToken为-1时是第一次，写入K/V
            if (lastToken == -1) {
                // If the current hash is also -1, -1 is stored, and the next call again looks like
                // a first call.
                KvUtil.putInt(KEY_LAST_ACCOUNT_TOKEN_HASH, currentToken);
            }
            // currentToken或lastToken为-1时未知
            if (lastToken == -1 || currentToken == -1) {
                return AccountChangeResult.UNKNOWN;
            }
            // currentToken与lastToken不同时账号已变化, 保存currentToken值
            if (lastToken != currentToken) {
                KvUtil.putInt(KEY_LAST_ACCOUNT_TOKEN_HASH, currentToken);
                LogUtil2.logInfo(TAG, "Account changed");
                return AccountChangeResult.CHANGED;
            }
            return AccountChangeResult.UNCHANGED;
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "isChange error: " + e.getMessage(), e);
            return AccountChangeResult.UNKNOWN;
        }
    }

    /**
     * 获取账号中心应用的版本号
     *
     * @param context 上下文
     * @return version 版本号
     */
    @Override
    public long getLastLoginTime(Context context) {
        // Despite its name, returns the long version code of the package chosen by getUserName. It
        // gives 0 before CTA agreement or when the lookup fails. A null context makes getUserName
        // return "", so the lookup is skipped.
        if (!isAgreeCta()) {
            LogUtil2.logWarn(TAG, "call getUserCenterVersion before agree cta");
            return 0L;
        }
        long version = 0L;
        String userName = getUserName(context);
        if (!TextUtils.isEmpty(userName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo pInfo = packageManager.getPackageInfo(userName, 0);
                version = pInfo.getLongVersionCode();
            } catch (Exception e) {
                LogUtil2.logDebug(TAG, "getUserCenterVersion info fail");
            }
        }
        LogUtil2.logDebug(TAG, "getUserCenterVersion: " + version);
        return version;
    }

    /**
     * 从系统设置读取账号token哈希，失败时返回-1
     */
    public final int getAccountTokenHash(Context context) {
        try {
            // getInt without a default throws when the setting is absent. That exception, or one
            // from a null context, yields -1, which getAccountChangeResult treats as unknown.
            return Settings.System.getInt(context.getContentResolver(), "USERCENTER_ACCOUNT_TOKEN_HASH");
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getAccountTokenHash error: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 通知错误
     *
     * @param verifyCallback verifyCallback
     * @param code           code
     * @param msg            msg
     */
    public final void notifyVerifyError(IAccountProvider.VerifyCallback verifyCallback, String code, String msg) {
        // With a null callback the failure is dropped; callers have only logged it.
        if (verifyCallback == null) {
            return;
        }
        verifyCallback.onVerifyFailure(code, msg);
    }

    /**
     * startOperateVerifyCommon
     *
     * @param context        上下文
     * @param requestCode    请求码
     * @param sceneId        场景id
     * @param verifyCallback verify回调
     */
    @Override
    public void verifyAccount(Context context, String requestCode, String sceneId, VerifyCallback verifyCallback) {
        // Unlike bindAccount, takes the scene id directly through buildVerifyParamConfig and
        // performs no login check.
        LogUtil2.logDebug(TAG, "startOperateVerifyCommon");
        if (TextUtils.isEmpty(requestCode)) {
            LogUtil2.logWarn(TAG, "startOperateVerifyCommon request code is empty, can not verify, return!");
            notifyVerifyError(verifyCallback, String.valueOf(FindResult.ERROR_ACCOUNT.getErrCode()), "startOperateVerifyCommon request code is empty, can not verify, return!");
            return;
        }
        if (context == null) {
            LogUtil2.logWarn(TAG, "startOperateVerifyCommon, context is null.return it.");
            notifyVerifyError(verifyCallback, String.valueOf(FindResult.ERROR_ACCOUNT.getErrCode()), "startOperateVerifyCommon, context is null.return it.");
            return;
        }
        String token = AccountAgent.getToken(context, "YOUR_ACCOUNT_APP_CODE");
        VerifyBusinessParamConfig verifyBusinessParamConfig = buildVerifyParamConfig(requestCode, token, sceneId);

        // Create an instance of the callback handling class
        AccountVerifyHandler handler = new AccountVerifyHandler(context);
        handler.begin(verifyCallback, requestCode);
        VerifyBusinessExtraParams extraParams = new VerifyBusinessExtraParams();
        extraParams.deviceId = getDeviceId(context);
        extraParams.defaultToDeviceProtectedStorage = true;
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        AccountVerifyAgent.startOperateVerify(activity != null ? activity : context, verifyBusinessParamConfig, handler, false, extraParams);
    }

    /**
     * 构建verify
     *
     * @param requestCode    requestCode
     * @param userSsoidToken token
     * @param sceneId        场景id
     */
    public final VerifyBusinessParamConfig buildVerifyParamConfig(String requestCode, String userSsoidToken, String sceneId) {
        String bizkey = "YOUR_TEST_BIZ_KEY";
        String bizs = "YOUR_TEST_BIZ_SECRET";
        String appId = "YOUR_TEST_APP_ID";
        String businessId = sceneId;
        // Test credentials are the defaults and are replaced as a set when BuildType reports a
        // product or pre build. sceneId passes through unchanged.
        if (BuildType.isProductOrPre()) {
            bizkey = "YOUR_RELEASE_BIZ_KEY";
            bizs = "YOUR_RELEASE_BIZ_SECRET";
            appId = "YOUR_RELEASE_APP_ID";
        }
        LogUtil2.logDebug(TAG, "getVerifyBusinessParamConfig 1 isRelease:" + BuildType.isProductOrPre() + " sceneId:" + businessId);
        return new VerifyBusinessParamConfig.Builder().addUserToken(userSsoidToken).bizk(bizkey).bizs(bizs)
                .businessId(businessId)
                .appId(appId).requestCode(requestCode).create();
    }

    /**
     * 构建verify
     *
     * @param isOneVerify    一次验证或二次校验
     * @param requestCode    requestCode
     * @param userSsoidToken token
     */
    public final VerifyBusinessParamConfig getVerifyBusinessParamConfig(boolean isOneVerify, String requestCode, String userSsoidToken) {
        String bizkey = "YOUR_TEST_BIZ_KEY";
        String bizs = "YOUR_TEST_BIZ_SECRET";
        String appId = "YOUR_TEST_APP_ID";
        // The build environment comes from BuildType, not from the isOneVerify argument. This one
        // flag picks both the credentials and the scene table.
        boolean isRelease = BuildType.isProductOrPre();
        if (isRelease) {
            bizkey = "YOUR_RELEASE_BIZ_KEY";
            bizs = "YOUR_RELEASE_BIZ_SECRET";
            appId = "YOUR_RELEASE_APP_ID";
        }
        String bussinessId = selectSceneId(isRelease, requestCode, isOneVerify);
        LogUtil2.logDebug(TAG, "getVerifyBusinessParamConfig isRelease:" + isRelease + " sceneId:" + bussinessId);
        return new VerifyBusinessParamConfig.Builder().addUserToken(userSsoidToken).bizk(bizkey).bizs(bizs)
                .businessId(bussinessId)
                .appId(appId).requestCode(requestCode).create();
    }

    /**
     * 展示登录结果
     *
     * @param signInAccount signInAccount
     */
    public static void showLoginResultMessage(Context context, SignInAccount signInAccount) {
        // A toast appears only for a failed login with a non-empty message. Success shows nothing,
        // and a null result is only logged.
        if (signInAccount == null) {
            LogUtil2.logError(TAG, "reqLogin result is NULL");
            return;
        }
        LogUtil2.logDebug(TAG, "reqLogin isLogin:" + signInAccount.isLogin + ",resultCode:" + signInAccount.resultCode + ",resultMsg:" + signInAccount.resultMsg);
        if (!signInAccount.isLogin) {
            if (!TextUtils.isEmpty(signInAccount.resultMsg)) {
                ToastUtil.showShortToast(context, signInAccount.resultMsg);
            }
        }
    }

    @Override
    public void login(Context context, LoginCallback callback) {
        // LoginCallback is called without a null check, so it must be non-null.
        requestSignIn(context, account -> callback.onResult(account));
    }

    @Override
    public void requestSignInAccount(Context context, SignInResultCallback callback) {
        // Same as requestSignIn, including its null-callback checks.
        requestSignIn(context, callback);
    }

    @Override
    public void getSignInAccount(Context context, SignInCallback callback) {
        // Same as signIn: the finished account, possibly null, goes straight to callback.
        signIn(context, callback);
    }

    @Override
    public void saveAccountStatus(String accountName, String status) {
        // String.valueOf turns a null name into "null", so a null name and the literal name "null"
        // share one key. The prefix keeps these keys apart from the bare digests used by
        // saveAccountInfo.
        KvUtil.putString(KEY_ACCOUNT_STATUS + Md5Util.md5(String.valueOf(accountName)), status);
    }

    @Override
    public String getAccountStatus(String accountName) {
        // Returns "" when no status was saved under this name's key.
        return KvUtil.getString(KEY_ACCOUNT_STATUS + Md5Util.md5(String.valueOf(accountName)), "");
    }

    @Override
    public String getToken(Context context) {
        // Same as getAccountToken, including "" before CTA agreement.
        return getAccountToken(context);
    }

    @Override
    public String getLoginUid(Context context) {
        // Same as getOpenId, including its cache and CTA check.
        return getOpenId(context);
    }

    @Override
    public String getSsoid(Context context) {
        // Same lookup as getLoginUid.
        return getOpenId(context);
    }

    @Override
    public void refreshAccount() {
        // Only clears the cached ssoid.
        refreshAccountState();
    }

    @Override
    public void onAccountLogin() {
        // Clears the cached ssoid so the next getOpenId call fetches the newly logged-in account.
        refreshAccountState();
    }

    @Override
    public long getAccountVersion(Context context) {
        // Returns the account package's version code, not a login time.
        return getLastLoginTime(context);
    }

    @Override
    public String getAccountPackageName(Context context) {
        // Returns the account package name chosen by getUserName.
        return getUserName(context);
    }

}
