/*
 * Builds an unmodifiable four-entry event map for an account verification result, combining a
 * fixed log tag and event id with the caller's event detail and result id.
 */
package account;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 验证结果数据构造工具类 */
public class VerifyResultParams {

    @NonNull
    public static Map<String, String> buildVerifyResultMap(@NonNull String event, @NonNull String resultId) {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "call_account_verify_result");
        params.put("event_detail", event);
        params.put("result_id", resultId);
        // Calling put on the returned map throws UnsupportedOperationException.
        return Collections.unmodifiableMap(params);
    }

}
