/*
 * Holds one system switch request: switch type, scene type and a request tag fixed at
 * construction, plus a trace identifier that can be replaced later. The tag is derived from the
 * scene type's code, and toString prints all four fields.
 */
package systemswitch;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import requestid.RequestIdHelper;

/**
 * 系统开关管理请求对象
 *
 */
public class SystemSwitchRequest {
    // 开关类型
    public final SystemSwitchType switchType;
    // 场景类型
    public final SystemSwitchSceneType sceneType;
    // 请求标识
    public final String requestTag;
    // 链路追踪标识
    public String traceId;

    /**
     * 构造系统开关请求
     *
     * @param switchType 开关类型
     * @param sceneType 场景类型
     * @param traceId 链路追踪标识
     */
    public SystemSwitchRequest(@NonNull SystemSwitchType switchType, @NonNull SystemSwitchSceneType sceneType, final String traceId) {
        this.switchType = switchType;
        this.sceneType = sceneType;
        // Generated once per instance from sceneType's code, so sceneType must be non-null here,
        // and a later setTraceId leaves the tag unchanged.
        this.requestTag = RequestIdHelper.generateRequestId(sceneType.getCode());
        this.traceId = traceId;
    }

    /**
     * 获取请求标识
     * @return 请求标识
     */
    public String getRequestTag() {
        return requestTag;
    }

    /**
     * 获取场景类型
     * @return 场景类型
     */
    public SystemSwitchSceneType getSceneType() {
        return sceneType;
    }

    /**
     * 获取开关类型
     * @return 开关类型
     */
    public SystemSwitchType getSwitchType() {
        return switchType;
    }

    /**
     * 获取追踪标识
     * @return 追踪标识
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 设置追踪标识
     * @param traceId 新追踪标识
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @NonNull
    @Override
    public String toString() {
        // The tag and trace identifier are wrapped in single quotes, so a null trace identifier
        // prints as 'null'.
        return "SystemSwitchRequest{" +
            "switchType=" + switchType +
            ", sceneType=" + sceneType +
            ", requestTag='" + requestTag + '\'' +
            ", traceId='" + traceId + '\'' +
            '}';
    }
}
