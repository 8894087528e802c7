/*
 * Builds the immutable background event map recorded when getting a token fails, with the error
 * code and message stored as given.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TokenErrorEvents {
    @NonNull
    public static Map<String, String> getTokenFailEvent(@NonNull String ac_err_code, @NonNull String ac_err_msg) {
        Map<String, String> params = new HashMap<>(5);
        params.put("log_tag", "2024");
        params.put("event_id", "find_call_get_token_error");
        // Typed "background", with no event_result entry.
        params.put("type", "background");
        params.put("ac_err_code", ac_err_code);
        params.put("ac_err_msg", ac_err_msg);
        return Collections.unmodifiableMap(params);
    }
}
