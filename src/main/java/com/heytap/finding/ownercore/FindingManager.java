package com.heytap.finding.ownercore;

import android.content.Context;

import androidx.annotation.Nullable;

import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.ownercore.join.IJoinObserver;
import com.heytap.finding.ownercore.join.JoinIntent;
import com.heytap.finding.ownercore.join.JoinResult;

import java.util.function.Consumer;

import com.heytap.finding.connectivity.ble.AccessoryRequestCallback;

/** Finding 配对相关接口的管理类 */
public abstract class FindingManager {

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static FindingManager getInstance() {
        // Returns the singleton even before initialize. Until then getApplicationContext is null
        // and isSupportAccessoryJoiningFeature returns false.
        return FindingManagerImpl.getInstance();
    }

    /**
     * 初始化 manager
     *
     * @param context 内部保存其 ApplicationContext
     * @return 单例
     */
    public static FindingManager initialize(Context context) {
        // Can be called repeatedly. Each call replaces the stored context with the application
        // context of the one passed in.
        return FindingManagerImpl.initialize(context);
    }

    /**
     * 初始化并获取单例
     *
     * @param context 任意
     * @return 单例
     */
    public static FindingManager getInstance(Context context) {
        // Runs initialize on every call, so the stored context comes from the latest caller.
        return FindingManagerImpl.getInstance(context);
    }

    /**
     * 注册配对观察者
     *
     * @param observer 配对回调
     * @return 当前 manager
     */
    public abstract FindingManager addJoinObserver(IJoinObserver observer);

    /**
     * 发起配对流程, 需先注册观察者
     *
     * @param intent 配对意图
     */
    public abstract void enqueue(JoinIntent intent);

    /**
     * @return 未初始化时为 null.
     */
    public abstract @Nullable Context getApplicationContext();

    /**
     * 是否支持配件入网功能
     */
    public abstract boolean isSupportAccessoryJoiningFeature();

    /**
     * 向配件下发公钥
     *
     * @param deviceInfo 目标设备
     * @param joinResult 配对结果
     * @param callback 感知操作成功与否
     */
    public abstract boolean dispatchPublicKey(
            DeviceInfo deviceInfo, JoinResult joinResult, Consumer<Integer> callback);

    /**
     * 设置配件广播参数
     *
     * @param deviceInfo 目标设备
     * @param advData 广播数据
     * @param advParamType 参数类型
     * @param callback 感知操作成功与否
     */
    public abstract boolean setAccessoryAdvertisingParam(
            DeviceInfo deviceInfo, byte[] advData, int advParamType, Consumer<Integer> callback);

    /**
     * 通知配件入网结果
     *
     * @param internalDevice 目标设备
     * @param joinStatus 入网状态
     * @param resultPayload 结果数据
     */
    public abstract boolean notifyAccessoryJoinResult(
            DeviceInfo internalDevice,
            int joinStatus,
            byte[] resultPayload,
            Consumer<Integer> callback);

    /**
     * 停止配件广播
     *
     * @param deviceInfo 目标设备
     * @param callback 感知操作成功与否
     */
    public abstract boolean stopAccessoryAdvertising(
            DeviceInfo deviceInfo, Consumer<Integer> callback);

    /**
     * 移除配件绑定状态
     *
     * @param deviceInfo 目标设备
     * @param callback 感知操作成功与否
     */
    public abstract boolean removeBondStatus(DeviceInfo deviceInfo, Consumer<Integer> callback);

    /**
     * 触发配件加入 Find My Network
     *
     * @param deviceInfo 目标设备
     * @param callback 感知操作成功与否
     */
    public abstract boolean triggerAccessoryJoinFindMyNetwork(
            DeviceInfo deviceInfo, Consumer<Integer> callback);

    /**
     * 注册配件请求回调
     *
     * @param callback 配件请求回调
     */
    public abstract boolean registerAccessoryRequestCallback(AccessoryRequestCallback callback);
}
