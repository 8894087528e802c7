package com.heytap.finding.ownercore.lost;

import androidx.annotation.NonNull;

/**
 *
 * 提供各类配置
 */
public interface ILostRepository {


    /**
     * 刷新相关数据
     */
    void refresh();

    /**
     * @return 是否支持ble链接
     */
    boolean getConnectable();

    /**
     * @return 广播模式(高频，中频，低频)
     */
    int getAdvertiseMode();

    /**
     * 广播功率等级（高中低）
     */

    int getTxPowerLevel();

    /**
     * @param detached 是否断联
     * @return 返回断联/活跃时的转动周期（秒）
     */
    int getRotationDuration(boolean detached);

    /**
     * 断联状态持续多久
     * @return 单位：秒
     */
    int getDetachedTimeout();

    /**
     * @return 当前key协商策略
     */
    int getKeyAgreementStrategy();

    /**
     * 设备唯一标识
     */
    String getIdentityKey();

    /**
     * Hex string of x then y, 32 bytes each, read only by key agreement strategy 2.
     */
    String getInitialPublicKey();

    /**
     * 旋转密文
     *
     * @param detached 是否断联
     */
    String getRotationKey(boolean detached);


    /**
     * @return join time in UTC
     */
    String getJoinTime();

    /**
     * @return finding frame version
     */
    int getFindingFrameVersion();

    /**
     * @return device alias
     */
    @NonNull
    String getDeviceName();
}
