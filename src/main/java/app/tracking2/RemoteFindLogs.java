/*
 * Returns immutable event maps for remote find operations. These cover account checks, screen lock
 * password retrieval, query and verification, remote lock screen requests, remote activation of
 * finding, its report round trip, and the learn more entry. Each method creates a fresh HashMap,
 * sets log_tag, event_id, type and event_result, adds the caller's strings and returns an
 * unmodifiable view. The log_tag value differs between methods, even between the account check
 * request and its result, so changing one method's tag leaves the others alone. Most result events
 * carry err_code, err_msg, sub_err_code and sub_err_msg alongside a track id.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteFindLogs {

    @NonNull
    public static Map<String, String> buildAccountCheckRequest(@NonNull String trackId) {
        // The map holds five entries, and track_id is the only caller field. Passing the same id
        // to the result builder lets the two events be paired.
        Map<String, String> strMap = new HashMap<>(5);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "account_check_request");
        strMap.put("type", "request");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildAccountCheckResult(@NonNull String trackId,
                                                              @NonNull String errCode,
                                                              @NonNull String errMsg,
                                                              @NonNull String subErrCode,
                                                              @NonNull String subErrMsg,
                                                              @NonNull String resultId) {
        // The map holds ten entries: four fixed markers and six caller fields. The error strings
        // are taken as given, so the caller must turn numeric codes into text, and nothing here
        // checks that a failure comes with a code.
        Map<String, String> strMap = new HashMap<>(10);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "account_check_result");
        strMap.put("type", "background");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        // The returned view is read-only, and put on it throws UnsupportedOperationException. A
        // caller that needs extra fields must copy it into a new map first.
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildGetScreenLockPwdReq(@NonNull String trackId) {
        // This has the same shape as the account check request, five entries keyed by track_id,
        // and differs in its event_id and log_tag value.
        Map<String, String> strMap = new HashMap<>(5);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "get_screen_lock_pwd_req");
        strMap.put("type", "request");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildGetScreenLockPwdRet(@NonNull String trackId,
                                                               @NonNull String errCode,
                                                               @NonNull String errMsg,
                                                               @NonNull String subErrCode,
                                                               @NonNull String subErrMsg,
                                                               @NonNull String resultId,
                                                               @NonNull String lockPwdType) {
        // The map holds eleven entries: the account check result's fields plus lock_pwd_type, but
        // with type "request" instead of "background".
        Map<String, String> strMap = new HashMap<>(11);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "get_screen_lock_pwd_ret");
        strMap.put("type", "request");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        strMap.put("lock_pwd_type", lockPwdType);
        // lock_pwd_type is a plain string, and no set of allowed values is enforced here.
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildLockScreenRequestResult(@NonNull String trackId,
                                                                   @NonNull String errCode,
                                                                   @NonNull String errMsg,
                                                                   @NonNull String subErrCode,
                                                                   @NonNull String subErrMsg,
                                                                   @NonNull String result,
                                                                   @NonNull String lockScreenType) {
        // The lock screen result reports a result field in place of result_id, alongside
        // lock_screen_type. Code that reads result_id from other events must read result here
        // instead.
        Map<String, String> strMap = new HashMap<>(11);
        strMap.put("log_tag", "2024");
        strMap.put("event_id", "lock_screen_request_result");
        strMap.put("type", "request");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result", result);
        // lock_screen_type is also passed through unchecked, and an empty string is stored as an
        // empty value rather than left out.
        strMap.put("lock_screen_type", lockScreenType);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildQueryScreenLockPwdRet(@NonNull String errCode,
                                                                 @NonNull String errMsg,
                                                                 @NonNull String subErrCode,
                                                                 @NonNull String subErrMsg,
                                                                 @NonNull String resultId,
                                                                 @NonNull String trackId) {
        // The query return puts its error fields before track_id. HashMap keeps no insertion
        // order, so the order of the puts has no effect on the returned map.
        Map<String, String> strMap = new HashMap<>(10);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "query_screen_lock_pwd_ret");
        strMap.put("type", "background");
        strMap.put("event_result", "empty");
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        strMap.put("track_id", trackId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildRemotelyActivateFindOpen(@NonNull String actionId,
                                                                    @NonNull String trackId) {
        // The activation open event is the only one in this class with event_result "page". It
        // pairs an action_id with the track id, which gives six entries.
        Map<String, String> strMap = new HashMap<>(6);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "remotely_activate_find_open");
        strMap.put("type", "click");
        strMap.put("event_result", "page");
        strMap.put("action_id", actionId);
        strMap.put("track_id", trackId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildRemotelyActivateFindPage(@NonNull String trackId) {
        // The page view event has type "view" and only the track id, five entries in all.
        Map<String, String> strMap = new HashMap<>(5);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "remotely_activate_find_page");
        strMap.put("type", "view");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildRemotelyLearnMore() {
        // Both learn more builders take no arguments and produce four fixed entries. They differ
        // only in event_id, and each call returns a new map with identical contents.
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "remotely_learn_more");
        strMap.put("type", "click");
        strMap.put("event_result", "empty");
        // type is "click" even for this plain learn more event, so the two learn more events
        // cannot be told apart by type.
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildRemotelyLearnMoreClick() {
        Map<String, String> strMap = new HashMap<>(4);
        strMap.put("log_tag", "2023");
        strMap.put("event_id", "remotely_learn_more_clk");
        strMap.put("type", "click");
        strMap.put("event_result", "empty");
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReportQueryScreenLockPwdRet(@NonNull String errCode,
                                                                       @NonNull String errMsg,
                                                                       @NonNull String subErrCode,
                                                                       @NonNull String subErrMsg,
                                                                       @NonNull String resultId,
                                                                       @NonNull String trackId) {
        // The report variant of the query return has the same ten keys as the query return above,
        // and only event_id differs.
        Map<String, String> strMap = new HashMap<>(10);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "report_query_screen_lock_pwd_ret");
        strMap.put("type", "background");
        strMap.put("event_result", "empty");
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        strMap.put("track_id", trackId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReportRemoteOpenFindRetReq(@NonNull String trackId,
                                                                      @NonNull String errCode,
                                                                      @NonNull String errMsg,
                                                                      @NonNull String subErrCode,
                                                                      @NonNull String subErrMsg,
                                                                      @NonNull String resultId,
                                                                      @NonNull String scene) {
        // The request and response of the remote open report take the same seven caller fields and
        // build the same eleven keys. Only event_id tells them apart.
        Map<String, String> strMap = new HashMap<>(11);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "report_remote_open_find_ret_req");
        strMap.put("type", "background");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        strMap.put("scene", scene);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReportRemoteOpenFindRetResp(@NonNull String trackId,
                                                                       @NonNull String errCode,
                                                                       @NonNull String errMsg,
                                                                       @NonNull String subErrCode,
                                                                       @NonNull String subErrMsg,
                                                                       @NonNull String resultId,
                                                                       @NonNull String scene) {
        // The response shares track_id and scene with the request map, so a request and its
        // response can be matched on those keys when both are present.
        Map<String, String> strMap = new HashMap<>(11);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "report_remote_open_find_ret_resp");
        strMap.put("type", "background");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        strMap.put("scene", scene);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildReportScreenLockPwdVerifyRet(@NonNull String trackId,
                                                                        @NonNull String errCode,
                                                                        @NonNull String errMsg,
                                                                        @NonNull String subErrCode,
                                                                        @NonNull String subErrMsg,
                                                                        @NonNull String resultId) {
        // The verification report holds ten entries: the error fields with track_id and result_id,
        // and no timeout field.
        Map<String, String> strMap = new HashMap<>(10);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "report_screen_lock_pwd_verify_ret");
        strMap.put("type", "background");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        return Collections.unmodifiableMap(strMap);
    }

    @NonNull
    public static Map<String, String> buildScreenLockPwdVerifyRet(@NonNull String trackId,
                                                                  @NonNull String errCode,
                                                                  @NonNull String errMsg,
                                                                  @NonNull String subErrCode,
                                                                  @NonNull String subErrMsg,
                                                                  @NonNull String resultId,
                                                                  @NonNull String timeout) {
        // The verification return adds timeout as an eleventh entry. It is a string, so the caller
        // sets any unit or format.
        Map<String, String> strMap = new HashMap<>(11);
        strMap.put("log_tag", "2022");
        strMap.put("event_id", "screen_lock_pwd_verify_ret");
        strMap.put("type", "background");
        strMap.put("event_result", "empty");
        strMap.put("track_id", trackId);
        strMap.put("err_code", errCode);
        strMap.put("err_msg", errMsg);
        strMap.put("sub_err_code", subErrCode);
        strMap.put("sub_err_msg", subErrMsg);
        strMap.put("result_id", resultId);
        strMap.put("timeout", timeout);
        return Collections.unmodifiableMap(strMap);
    }
}
