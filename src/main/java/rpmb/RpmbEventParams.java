/*
 * Builds the payload for reporting Rpmb call results: two constant entries name the log tag and
 * event, and the three caller strings fill the count and detail fields.
 */
package rpmb;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RpmbEventParams {
    /**
     * 构建 RPMB 调用结果的事件参数
     *
     * @param successCount 成功条数
     * @param failCount 失败条数
     * @param errorDetails 错误详情
     * @return 事件参数
     */
    @NonNull
    public static Map<String, String> buildCallResultParams(
            @NonNull String successCount,
            @NonNull String failCount,
            @NonNull String errorDetails) {
        Map<String, String> params = new HashMap<>(5);
        params.put("log_tag", "find_rpmb");
        params.put("event_id", "rpmb_call_result");
        params.put("success_count", successCount);
        params.put("fail_count", failCount);
        params.put("error_details", errorDetails);
        // The map is read-only, so no caller can add or change keys after it is built.
        return Collections.unmodifiableMap(params);
    }
}
