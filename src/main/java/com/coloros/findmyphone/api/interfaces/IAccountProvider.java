package com.coloros.findmyphone.api.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.coloros.findmyphone.api.AccountChangeResult;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

/**
 * 帐号管理相关类
 *
 */
public interface IAccountProvider extends IProvider {

    /**
     * 帐号登录回调
     */
    public interface SignInCallback {

        /**
         * 帐号登录成功的回调
         *
         * @param account 用户信息
         */
        void onSignInSuccess(SignInAccount account);
    }

    /**
     * 登录结果回调
     */
    public interface SignInResultCallback {
        /**
         * 登录结果回调
         *
         * @param account 用户信息
         */
        void onSignInResult(SignInAccount account);
    }

    /**
     * 登录界面结果回调
     */
    interface LoginCallback {
        void onResult(SignInAccount account);
    }

    /**
     * 验证帐号回调
     */
    interface VerifyCallback {

        /**
         * 校验成功后回调
         *
         * @param token 校验成功后返回的token
         */
        void onVerifySuccess(String token);

        /**
         * 失败时回调
         *
         * @param errorCode 错误代码
         * @param errorMsg 错误提示信息
         */
        void onVerifyFailure(String errorCode, String errorMsg);

        /**
         * 取消操作回调
         */
        void onVerifyCancel();
    }

    /**
     * 登录
     *
     * @param activity 上下文信息
     * @param signInCallback 登录回调
     */
    void signIn(Context activity, @NonNull SignInCallback signInCallback);

    /**
     * 解绑帐号
     *
     * @param context 上下文信息
     * @param dialogFlag 是否显示对话框
     * @param accountToken  账号token
     * @param unbindAccountListener 解绑结果回调
     */
    void unbindAccount(Context context, boolean dialogFlag, String accountToken,
            VerifyCallback unbindAccountListener);

    /**
     * 绑定帐号
     *
     * @param context 上下文信息
     * @param dialogFlag 是否显示对话框
     * @param accountToken 验证token
     * @param bindAccountListener 绑定结果回调
     */
    void bindAccount(Context context, boolean dialogFlag, boolean showSettingMsg,
            String accountToken, VerifyCallback bindAccountListener);

    /**
     * 对账号进行验证
     *
     * @param context 上下文信息
     * @param verifyListener 验证结果回调
     */
    void verifyAccount(Context context, String account, String token,
            VerifyCallback verifyListener);

    /**
     * 是否已经登录
     *
     * @return 是否登录
     */
    boolean isLogin(Context context);

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    String getAccountId(Context context);

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    String getUserName(Context context);

    /**
     * 获取用户token
     *
     * @return 用户token
     */
    String getAccountToken(Context context);

    /**
     * 获取用户openId
     *
     * @return 用户openId
     */
    String getOpenId(Context context);

    /**
     * 保存帐号信息
     *
     * @param key 信息标志
     * @param value 信息
     */
    void saveAccountInfo(String key, String value);

    /**
     * 获取账户信息
     *
     * @param key 键值
     * @return 对应的值
     */
    String getAccountInfoByKey(String key);

    /**
     * 清除帐号缓存
     */
    void clearAccountCache();

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    String getAccountName(Context context);

    /**
     * 获取上次登录时间
     *
     * @return 上次登录时间
     */
    long getLastLoginTime(Context context);

    /**
     * 刷新帐号状态
     */
    void refreshAccountState();

    /**
     * 获取帐号变化结果
     */
    AccountChangeResult getAccountChangeResult(Context context);

    /**
     * 获取帐号结果
     */
    AccountResult getAccountResult(Context context);

    /**
     * 发起登录请求
     */
    void requestSignIn(Context context, SignInResultCallback resultCallback);

    /**
     * 检测账号token是否有效
     */
    boolean isAccountValid(String openToken);

    /**
     * 获取登录帐号信息
     */
    SignInAccount getSignInAccount(Context context);

    /**
     * 获取账号Secret
     *
     * @param type 加密参数类型
     * @param needEncrypt 是否加密
     * @return 返回账户密钥
     */
    String getAccountSecret(String type, boolean needEncrypt);

    /** 登录（请求登录并回调结果） */
    void login(Context context, LoginCallback callback);

    /** 发起登录请求 */
    void requestSignInAccount(Context context, SignInResultCallback callback);

    /** 异步获取登录帐号信息 */
    void getSignInAccount(Context context, SignInCallback callback);

    /** 保存帐号状态 */
    void saveAccountStatus(String accountName, String status);

    /** 获取保存的帐号状态 */
    String getAccountStatus(String accountName);

    /** 获取用户token */
    String getToken(Context context);

    /** 获取登录帐号的ssoid */
    String getLoginUid(Context context);

    /** 获取ssoid */
    String getSsoid(Context context);

    /** 刷新帐号缓存 */
    void refreshAccount();

    /** 帐号登录广播到达 */
    void onAccountLogin();

    /** 帐号中心应用版本号 */
    long getAccountVersion(Context context);

    /** 帐号中心应用包名 */
    String getAccountPackageName(Context context);
}
