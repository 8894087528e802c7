/*
 * Routes system switch requests to one executor per switch type and turns their outcomes into
 * Result2 values. The private constructor registers one executor for each of fifteen types, and
 * the single instance lives in SingletonHolder. Each executor, with its pending requests and saved
 * tag, is therefore shared by all callers for the life of the process. Every public method looks
 * up the type's executor and fails with SWITCH_UNSUPPORTED when none is registered. Otherwise it
 * delegates and maps a false or null outcome to an error code.
 */
package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import java.util.concurrent.ConcurrentHashMap;

import app.result.Result2;
import errors.DeviceSwitchErrorCodes;
import find.log.LogUtil2;
import systemswitch.SwitchOperateResult;
import systemswitch.SystemSwitchRequest;

public class SwitchManager {
    /**
     * The map is filled only in the constructor, so a type missing here is reported as unsupported
     * by every public method.
     */
    public final ConcurrentHashMap<SystemSwitchType, SwitchExecutor> executors =
            new ConcurrentHashMap<>();

    /**
     * Each executor holds its switch's pending requests and saved tag. Putting a second executor
     * for the same type would replace the first along with that in-memory state.
     */
    private SwitchManager() {
        executors.put(SystemSwitchType.DATA_NET, new DataNetSwitchExecutor());
        executors.put(SystemSwitchType.GPS, new GpsSwitchExecutor());
        executors.put(SystemSwitchType.BLUETOOTH, new BluetoothSwitchExecutor());
        executors.put(SystemSwitchType.NFC, new NfcSwitchExecutor());
        executors.put(SystemSwitchType.ADB, new AdbSwitchExecutor());
        executors.put(SystemSwitchType.BATTERY, new BatterySwitchExecutor());
        executors.put(SystemSwitchType.GESTURE_SMART_SCREEN_CAPTURE,
                new ScreenCaptureExecutor());
        executors.put(SystemSwitchType.GESTURE_OPEN_TYPE, new GestureOpenExecutor());
        executors.put(SystemSwitchType.GESTURE_WAKE_UP_AROUSE, new WakeUpArouseExecutor());
        executors.put(SystemSwitchType.GESTURE_SCREEN_PREVENT_MISOPERATION,
                new PreventMisoperationExecutor());
        executors.put(SystemSwitchType.GESTURE_SMART_APPERCEIVE_DIAL, new DialExecutor());
        executors.put(SystemSwitchType.GESTURE_SMART_APPERCEIVE_AUTO_ANSWER,
                new AutoAnswerExecutor());
        executors.put(SystemSwitchType.GESTURE_SMART_APPERCEIVE_ADJUST_SPEAKER,
                new SpeakerAdjustExecutor());
        executors.put(SystemSwitchType.GESTURE_SMART_APPERCEIVE_SLIENT, new SilentExecutor());
        executors.put(SystemSwitchType.POWER_BOOT, new PowerBootSwitchExecutor());
    }

    /**
     * Returns the instance held by SingletonHolder, which the JVM initialises on first use.
     */
    public static SwitchManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 获取系统开关状态
     *
     * @param context          上下文
     * @param systemSwitchType 系统开关类型
     */
    public Result2<SystemSwitchState> getSwitchState(
            @NonNull Context context,
            @NonNull SystemSwitchType systemSwitchType) {
        SwitchExecutor executor = executors.get(systemSwitchType);
        if (executor == null) {
            LogUtil2.logError("SystemSwitchManager", "unsupported system switch Type:" + systemSwitchType);
            return Result2.failure(DeviceSwitchErrorCodes.SWITCH_UNSUPPORTED);
        }
        // A null state means the executor cannot read its switch, as PowerBootSwitchExecutor does.
        // That case is reported apart from an unknown type.
        SystemSwitchState systemSwitchState = executor.getSwitchState(context);
        if (systemSwitchState == null) {
            return Result2.failure(DeviceSwitchErrorCodes.SWITCH_STATE_QUERY_UNSUPPORTED);
        }
        return Result2.success(systemSwitchState);
    }

    /**
     * 按期望状态操作某个系统开关
     *
     * @param context 上下文
     * @param request 系统开关请求数据
     * @param expectOpen  期望状态
     */
    public Result2<SwitchOperateResult> openSwitch(
            @NonNull Context context, @NonNull SystemSwitchRequest request, boolean expectOpen) {
        // Serves both directions: expectOpen false asks the executor to turn the switch off.
        SystemSwitchType systemSwitchType = request.getSwitchType();
        SwitchExecutor executor = executors.get(systemSwitchType);
        if (executor == null) {
            LogUtil2.logError("SystemSwitchManager",
                    "unsupported system switch Type:" + systemSwitchType
                            + ", traceId:" + request.getTraceId());
            return Result2.failure(DeviceSwitchErrorCodes.SWITCH_UNSUPPORTED);
        }
        // The executor also returns true when the switch already had the wanted state, so success
        // does not mean the switch changed.
        boolean result = executor.operateSwitch(context, request, expectOpen);
        LogUtil2.logDebug(
                "SystemSwitchManager",
                "openSwitch, switchType:" + systemSwitchType
                        + ", result:" + result
                        + ", traceId:" + request.getTraceId());
        // Every false from the executor becomes the same SWITCH_OPERATE_FAILED code, with no
        // further detail.
        if (!result) {
            return Result2.failure(DeviceSwitchErrorCodes.SWITCH_OPERATE_FAILED);
        }
        return Result2.success(new SwitchOperateResult());
    }

    /**
     * 恢复某个系统开关
     *
     * @param context           上下文
     * @param systemSwitchRequest 系统开关请求数据
     */
    public Result2<SwitchOperateResult> restoreSwitch(
            @NonNull Context context, @NonNull SystemSwitchRequest systemSwitchRequest) {
        SystemSwitchType systemSwitchType = systemSwitchRequest.getSwitchType();
        SwitchExecutor executor = executors.get(systemSwitchType);

        if (executor == null) {
            LogUtil2.logError("SystemSwitchManager",
                    "unSupported system switch Type:" + systemSwitchType
                            + ", traceId:" + systemSwitchRequest
                            .getTraceId());
            return Result2.failure(DeviceSwitchErrorCodes.SWITCH_UNSUPPORTED);
        }
        // Every registered executor extends BaseSwitchExecutor, so true also covers waiting for
        // other pending requests and having nothing saved to restore.
        boolean returnState = executor.restoreSwitch(context, systemSwitchRequest);
        LogUtil2.logDebug("SystemSwitchManager", "restoreSwitch, switchType:" + systemSwitchType
                + ", result:" + returnState + ", traceId:" + systemSwitchRequest.getTraceId());
        if (!returnState) {
            return Result2.failure(DeviceSwitchErrorCodes.SWITCH_RESTORE_FAILED);
        }
        return Result2.success(new SwitchOperateResult());
    }

    /**
     * 获取单例对象
     */
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialised, which runs the constructor once and
         * registers all executors.
         */
        public static final SwitchManager instance = new SwitchManager();

        public static SwitchManager getInstance() {
            return instance;
        }
    }
}
