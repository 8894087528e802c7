/*
 * Produces immutable event maps for custom lock message handling. One records the outcome of a
 * request for a new message: local and new versions, the content, the result, the request source
 * and the error and sub-error codes. The other records the version and content of an applied
 * update. Both begin with the same fixed log_tag and copy the caller's strings in unchanged.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomLockMessageLogs {

    @NonNull
    public static Map<String, String> buildReqCustomLockMessageResult(
           @NonNull String localMessageVersion,
           @NonNull String newMessageVersion,
           @NonNull String newMessageContent,
           @NonNull String result,
           @NonNull String reqSource,
           @NonNull String errCode,
           @NonNull String errMsg,
           @NonNull String subErrCode,
           @NonNull String subErrMsg) {
        // The map holds eleven entries: the two fixed keys plus the nine parameters. The capacity
        // argument is only a sizing hint, and the map grows if more keys are added.
        Map<String, String> strMap = new HashMap<>(11);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "find_req_get_custom_lock_message_result");
        strMap.put("local_message_version", localMessageVersion);
        strMap.put("new_message_version", newMessageVersion);
        strMap.put("new_message_content", newMessageContent);
        strMap.put("result", result);
        strMap.put("req_source", reqSource);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildUpdateCustomLockMessageDone(@NonNull String messageVersion,
                                                                       @NonNull String messageContent) {
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "find_update_custom_lock_message_done");
        strMap.put("message_version", messageVersion);
        // The update event stores only version and content, four entries in all, with no result or
        // error fields.
        strMap.put("message_content", messageContent);
        return Collections.unmodifiableMap(strMap);
    }
}
