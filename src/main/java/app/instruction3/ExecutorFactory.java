package app.instruction3;

import com.coloros.galvetro.instruction.api.entity.InstructionType;

import java.util.concurrent.ConcurrentHashMap;

import app.erase.EraseDataExecutor;
import app.find.location.LocationExecutor;
import app.lost.AbstractLostExecutor;
import app.lost.LostExecutorBeginP;
import app.lost.LostExecutorBeginR;
import ixrolio.IxroLioExecutor;
import find.log.LogUtil2;
import findphone.RingExecutor;
import device.DeviceControl;
import app.util2.BuildVersionUtils;

/**
 * Registry of one shared executor per instruction type, filled once when the factory instance is
 * created.
 */
public class ExecutorFactory {

    private static final String TAG = "FindExecutorFactory";

    private ExecutorFactory() {
        registerExecutors();
    }

    public static class ExecutorFactoryHolder {
        public static final ExecutorFactory instance = new ExecutorFactory();

        /**
         * 获取实例
         *
         * @return ExecutorFactory 实例
         */
        public static ExecutorFactory getInstance() {
            return instance;
        }

    }

    public static ExecutorFactory getInstance() {
        return ExecutorFactoryHolder.getInstance();
    }

    /**
     * 存储所有执行器
     */
    public static final ConcurrentHashMap<InstructionType, InstructionExecutor> executorMap = new ConcurrentHashMap<>();

    /**
     * Returns an InstructionExecutor instance for the specified instruction type.
     *
     * @param type The type of instruction to execute, must not be null.
     * @return The InstructionExecutor instance for the specified instruction type, or null if no suitable executor is registered.
     */
    @SuppressWarnings("unchecked")
    public <T> InstructionExecutor<T> getExecutor(InstructionType type) {
        // 从注册中心获取执行器
        InstructionExecutor executor = executorMap.get(type);
        if (executor != null) {
            LogUtil2.logDebug(TAG, "getExecutor found executor=" + executor.getClass().getSimpleName() + " for type=" + type);
        } else {
            LogUtil2.logWarn(TAG, "getExecutor no executor found for type=" + type);
        }
        return executor;
    }

    /**
     * Registers the specified instruction executors for different types of instruction.
     */
    public final void registerExecutors() {
        // put replaces existing entries, so calling this again swaps in new executor instances.
        executorMap.put(InstructionType.LOCATION, new LocationExecutor());
        executorMap.put(InstructionType.RING, new RingExecutor());
        executorMap.put(InstructionType.ERASE_DATA, new EraseDataExecutor());
        executorMap.put(InstructionType.REMOVE_DEVICE, new DeviceControl());
        executorMap.put(InstructionType.SET_LOST, createLostExecutor());
        executorMap.put(InstructionType.SET_IXROLIO, new IxroLioExecutor());
    }

    /**
     * 根据 Android 系统版本创建对应的 LostExecutor
     * Android R+ 使用 LostExecutorBeginR，P-Q 使用 LostExecutorBeginP
     *
     * @return LostExecutor 实例
     */
    public final AbstractLostExecutor createLostExecutor() {
        // The version is checked once, at registration. Devices below R get LostExecutorBeginP.
        if (BuildVersionUtils.isAndroidRPlus()) {
            LogUtil2.logDebug(TAG, "createLostExecutor: Android R+, using LostExecutorBeginR");
            return new LostExecutorBeginR();
        } else {
            LogUtil2.logDebug(TAG, "createLostExecutor: Android P-Q, using LostExecutorBeginP");
            return new LostExecutorBeginP();
        }
    }
}
