package com.coloros.findmyphone.api.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 查找手机业务逻辑接口
 *
 */
public interface IFindAppLogicProvider extends IProvider {
    /**
     * 开始查找手机处理
     *
     * @param context 上下文
     */
    public void startFindDevice(Context context);

    /**
     * 停止查找手机处理
     *
     * @param context 上下文
     */
    public void stopFindDevice(Context context);

    /**
     * 开始丢失模式处理
     *
     * @param context 上下文
     */
    public void startPelleTia(Context context);

    /**
     * 停止丢失模式处理
     *
     * @param context 上下文
     */
    public void stopPelleTia(Context context);

    /**
     * 设置丢失手机的状态
     *
     * @param context 上下文
     * @param lostStatus 丢失状态
     */
    public void setLostStatus(Context context, int lostStatus);

    /**
     * 查询丢失手机的状态
     *
     * @param codeMessage 状态信息
     * @param context 上下文
     */
    public void checkLostStatus(Context context, CodeMessage codeMessage);

    /**
     * 启动蓝牙广播
     *
     * @param context 上下文
     */
    public void startBleBroadcast(Context context);

    /**
     * 发送消息
     *
     * @param context 上下文
     */
    public void sendMessage(Context context, String msg);

    /**
     * 设置查找开关
     *
     * @param context   上下文
     * @param findSwitch 查找开关
     */
    public void setFindSwitch(Context context, boolean findSwitch);

    /**
     * 同步查找功能的状态
     *
     * @param context 上下文
     */
    public void syncFindState(Context context);

    /**
     * 启动蓝牙广播
     *
     * @param context 上下文
     */
    public void startAdvertise(Context context);

    /**
     * 停止蓝牙广播
     *
     * @param context 上下文
     */
    public void stopAdvertise(Context context);

    /**
     * 重置查找状态
     *
     * @param context 上下文
     */
    public void resetFindState(Context context);

    /**
     * 取消闹钟
     *
     * @param context 上下文
     */
    public void cancelAlarm(Context context);

    /**
     * 播放闹钟
     *
     * @param context 上下文
     */
    public void playAlarm(Context context);

    /**
     * 停止报警
     *
     * @param context 上下文
     */
    public void stopAlarm(Context context);

    /**
     * 开启查找服务
     *
     * @param context 上下文
     */
    public void startFindService(Context context);

    /**
     * 验证锁屏
     *
     * @param context 上下文
     */
    public void verifyLockScreen(Context context, FlagMessage message);

    /**
     * 清除丢失数据
     *
     * @param context 上下文
     */
    void clearLostData(Context context);

    /**
     * 模式变化通知
     *
     * @param context 上下文
     */
    void notifyLostChange(Context context);

    /**
     * 开始上传位置
     *
     * @param context 上下文
     */
    void startLocationUpload(Context context);

    /**
     * 打开查找手机页面
     *
     * @param context 上下文
     */
    void openFindPage(Context context);

    /**
     * 关闭查找手机页面
     *
     * @param context 上下文
     */
    void closeFindPage(Context context);

    /** Whether the find service stops once the current event is handled. */
    void setStopServiceOnFinish(Context context, boolean stopServiceOnFinish);

    /** Stops the find service if it is set to stop and nothing else runs; the reason goes to the log. */
    void stopService(Context context, String reason);

    void shutdown(Context context);

    /**
     * This pairs a numeric status code with a text message and is passed to checkLostStatus. Both
     * fields are public and mutable, and the constructor stores whatever it receives, including a
     * null message.
     */
    class CodeMessage {
        public int code;
        public String message;

        /**
         * The constructor copies both arguments as given and checks neither the range of the code
         * nor whether the message is null.
         */
        public CodeMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * This pairs a boolean flag with a text message and is passed to verifyLockScreen. Both fields
     * are public and mutable, so any holder of the object can change them after it is built.
     */
    class FlagMessage {
        public boolean flag;
        public String message;

        /**
         * The constructor stores both arguments unchanged and performs no null check on the
         * message.
         */
        public FlagMessage(boolean flag, String message) {
            this.flag = flag;
            this.message = message;
        }
    }
}
