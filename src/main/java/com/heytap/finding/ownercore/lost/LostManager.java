package com.heytap.finding.ownercore.lost;

import android.content.Context;

import androidx.annotation.Nullable;

import com.heytap.finding.cryptography.CryptoException;

import java.util.List;

/**
 * Abstract entry point. Every static accessor delegates to the single LostManagerImpl instance, so
 * all callers share one state machine and one event loop.
 */
public abstract class LostManager {

    public static LostManager getInstance() {
        return LostManagerImpl.getInstance();
    }

    /**
     * Stores the application context of the given context. Call this before lost mode is toggled,
     * because lost-time persistence reads this stored context.
     */
    public static LostManager initialize(Context applicationContext) {
        return LostManagerImpl.initialize(applicationContext);
    }

    /**
     * This runs initialize again on every call and replaces the stored context each time.
     */
    public static LostManager getInstance(Context applicationContext) {
        return LostManagerImpl.getInstance(applicationContext);
    }

    @Nullable
    public abstract Context getApplicationContext();

    /**
     * 设置丢失仓库
     *
     * @param lostRepository 丢失仓库
     * @param lostHooker 丢失钩子
     * @return 丢失模式
     */
    public abstract ILostThing getLostThing(ILostRepository lostRepository, ILostHooker lostHooker);

    /**
     * 返回配饰的广播首部
     *
     * @param applicationId 设备类型
     * @return 广播首部，设备类型无效时为空数组
     */
    public abstract byte[] getAccessoryAdvHead(int applicationId);

    /**
     * 获取旋转周期内的公钥列表
     *
     * @param lostRepository 丢失仓库
     * @param applicationId 设备类型
     * @param period 迭代周期
     * @return 公钥列表
     * @throws CryptoException 计算异常
     * @throws LostException 无共享密钥协议策略，join 时间错误，时间倒流异常
     */
    public abstract List<byte[]> getRotationPublicKey(ILostRepository lostRepository, int applicationId, RotationPeriod period) throws CryptoException, LostException;

    /**
     * 获取shutdown key 包
     * <p>
     * 由shutdown包和广播内容组成
     *
     * @param lostRepository 丢失仓库
     * @param applicationId 设备类型
     * @param period 迭代周期
     * @return Shutdown 包
     * @throws CryptoException 计算异常
     * @throws LostException 无共享密钥协议策略，join 时间错误，时间倒流异常
     */
    public abstract ShutDownKeyPacket getShutDownKeyPacket(ILostRepository lostRepository, int applicationId, RotationPeriod period) throws CryptoException, LostException;
}
