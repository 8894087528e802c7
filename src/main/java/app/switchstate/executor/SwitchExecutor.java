package app.switchstate.executor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchState;

import systemswitch.SystemSwitchRequest;

/**
 * There is one implementation per switch type, and SwitchManager keeps a single instance of each.
 */
public interface SwitchExecutor {
    /**
     * 获取保存该开关状态的SP key
     */
    String getPrefKey();

    /**
     * Returns null when the switch cannot be read. Callers then operate blindly and report state
     * queries as unsupported.
     */
    @Nullable
    SystemSwitchState getSwitchState(@NonNull Context context);

    /**
     * 开关操作
     *
     * @param context    上下文
     * @param request    请求信息
     * @param expectOpen 期望操作为开启
     */
    boolean operateSwitch(@NonNull Context context, @NonNull SystemSwitchRequest request,
                          boolean expectOpen);

    /**
     * 开关恢复
     *
     * @param context 上下文
     * @param request 请求信息
     * @return true：无需恢复、等待其他请求或已恢复，false：恢复失败
     */
    boolean restoreSwitch(@NonNull Context context, @NonNull SystemSwitchRequest request);
}
